/*
 * Lists the members of an organization or of one of its sub-groups and lets the user tick several
 * of them for removal. A background thread loads formal and invited members from the local
 * database, sorts them, and hands them to a sectioned list adapter that keeps one checked flag per
 * row index. Ticked rows are mirrored into a horizontal avatar strip, whose list always ends with
 * a placeholder entry. Confirming opens a bottom menu whose OK item starts a second thread; that
 * thread sends the removal request to the server and then deletes the same members locally. On
 * success the thread broadcasts an update and closes the screen.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.db.InvitedMemberCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.db.UserCursorManager;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.manager.OrganizationManger;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.model.MemberComplexTwo;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.MemberComplexAvatarListAdapter;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.CustomToast;
import com.ixlerix.xinge.wiget.SystemTitle;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mode is chosen from the "group" intent extra: a group whose parent id is 0 is treated as the
 * organization itself, and any other group as a sub-group.
 */
public class MemberDeleteActivity extends IMServiceListenerBaseActivity {
	/**
	 * Rows shown in the list, filled by ReadDBThread; the adapter is given this same list object,
	 * so row index i here is adapter position i.
	 */
	private List<MemberComplexTwo> mMemberLists;
	private ListAdapter adapter;
	private ScrollListView personList;
	private CustomToast toast;
	private Button mBTRight;
	private Button mConfirmbutton;
	/**
	 * Members shown in the avatar strip plus one trailing placeholder, so the real selection count
	 * is always size() - 1.
	 */
	private List<MemberComplexTwo> mChatMemberSelected;
	private HListView mHListView;
	private MemberComplexAvatarListAdapter mMemberAvatarListAdapter;
	// 底部操作菜单
	private ArrayList<BottomMenuItem> bottomMenuItems;
	/**
	 * Rows collected by the confirm button and later read by UIThread; the button must run first
	 * so UIThread does not see null.
	 */
	List<MemberComplexTwo> delLists=null;
	
	protected DisplayImageOptions options;
	
	private UserInfo mUser;

	private OrgGroup mGroup;
	private int mNumberOfSelected = 0;
	/**
	 * Holds IndexValue.ORG or IndexValue.GROUP initIndex and decides which queries ReadDBThread
	 * runs.
	 */
	private int type;

	private IXingeConnect xingeConnect = null;
	
	private String mJid;

	/**
	 * Section letters for the index bar: index 0 is '#', and indexes 1 to 26 are A to Z.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mGroup = (OrgGroup) this.getIntent().getSerializableExtra("group");

		if (mGroup != null && mGroup.getParentId() == 0) {
			setContentViewBase(R.layout.member_list_delete,
					3, R.string.member_inorg_delete);
			type = IndexValue.ORG.initIndex;
		} else {
			setContentViewBase(R.layout.member_list_delete,
					3, R.string.member_ingroup_delete);
			type = IndexValue.GROUP.initIndex;
		}

		// initView runs before the list and adapter are created, so the header, buttons and avatar
		// strip exist when loaded data arrives.
		initView();

		systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {

			@Override
			public void onDoubleClick() {
				personList.setSelection(0);
			}
		});

		mMemberLists = new ArrayList<MemberComplexTwo>();

		// The adapter is created before the loader thread starts because the thread's posted
		// runnable calls setAdapter on it.
		adapter = new ListAdapter(MemberDeleteActivity.this);

		ReadDBThread readThread = new ReadDBThread();
		readThread.start();

		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		// The current user is needed only later by UIThread, which uses it to leave the user's own
		// entry out of the removal.
		mUser = UserCursorManager.getInstance().queryUserByMobile(
				getApplicationContext(),
				UserSharedPreferencesHelper.getMobile());
	}

	private void initView() {
		mBTRight = (Button) this.findViewById(R.id.system_title_right);

		toast = new CustomToast(this);

		mConfirmbutton = (Button) findViewById(R.id.confirm_add_button);
		// The button text shows the selected count; it starts at 0 and stays disabled until
		// updateBottom sees at least one real selection.
		mConfirmbutton.setText(String.format(getString(R.string.add_confirm),
				mNumberOfSelected));
		mConfirmbutton.setOnClickListener(new ButtonClickListener());
		mConfirmbutton.setEnabled(false);

		// 构造listview
		personList = (ScrollListView) findViewById(R.id.listView);

		mBTRight.setText(getString(R.string.common_ok));
		personList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list has a header view, so adapter indexes are one less than list
						// positions; tapping the first member gives position 1 and index 0.
						position = position - 1;
						ViewHolder holder = (ViewHolder) view.getTag();
						// 改变CheckBox的状态
						if (holder.cb.isChecked()) {
							adapter.mCBFlag.put(position, false);
							mChatMemberSelected
									.remove(mMemberLists.get(position));
						} else {
							adapter.mCBFlag.put(position, true);
							// New picks go just before the last element so the placeholder stays
							// at the end. This handler skips updateBottom; notifyDataSetChanged
							// rebinds the row, and setChecked in getView fires the checkbox
							// listener, which refreshes the count.
							if (mChatMemberSelected.size() >= 1) {
								mChatMemberSelected.add(
										mChatMemberSelected.size() - 1,
										mMemberLists.get(position));
							} else {
								mChatMemberSelected.add(0,
										mMemberLists.get(position));
							}
						}
						adapter.notifyDataSetChanged();
					}
				});

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_avatar)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_avatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
				.build();

		mChatMemberSelected = new ArrayList<MemberComplexTwo>();

		mHListView = (HListView) findViewById(R.id.h_list_image_view);
		mHListView.setOnItemClickListener(new BottomListImageViewOnItemListener());

		// mChatMemberSelected was created just above and is empty, so this branch always runs and
		// adds the placeholder member.
		if (mChatMemberSelected == null || mChatMemberSelected.size() == 0) {
			mChatMemberSelected = new ArrayList<MemberComplexTwo>();
			MemberComplexTwo complexTwo = new MemberComplexTwo();
			OrgMember member = new OrgMember("first");
			complexTwo.setMember(member);
			mChatMemberSelected.add(complexTwo);
		}

		mMemberAvatarListAdapter = new MemberComplexAvatarListAdapter(this);

		mMemberAvatarListAdapter.setDatas(mChatMemberSelected);

		mHListView.setAdapter(mMemberAvatarListAdapter);

		// 构造底部删除确认菜单
		prepareBottomMenuData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Service listener registration is paired with onResume, so the activity only listens
		// while it is in the foreground.
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
	}

	private class BottomListImageViewOnItemListener implements
			it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(
				it.sephiroth.android.library.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// Taps on the last avatar are ignored because that position holds the placeholder, not
			// a selected member.
			if (parent == mHListView
					&& position != mChatMemberSelected.size() - 1) {
				// The row index is looked up before the removal, because getUncheckIndex reads the
				// avatar list at this same position.
				int index = getUncheckIndex(position);
				mChatMemberSelected.remove(position);
				updateAvatarList();
				adapter.mCBFlag.put(index, false);
				adapter.notifyDataSetChanged();
				updateBottom();
			}
		}
	}

	private void updateBottom() {
		if(mChatMemberSelected!=null){
			// Subtracts the placeholder: with two real picks the list size is 3, and the button
			// shows 2 and is enabled.
			mNumberOfSelected = mChatMemberSelected.size() - 1;
			if (mNumberOfSelected > 0) {
				mConfirmbutton.setEnabled(true);
			} else {
				mConfirmbutton.setEnabled(false);
			}
			mConfirmbutton.setText(String.format(getString(R.string.add_confirm),
					mNumberOfSelected));
		}
	}

	private void updateAvatarList() {
		mMemberAvatarListAdapter.notifyDataSetChanged();
		// After each change the strip scrolls by one avatar width, 46 dp converted to pixels, over
		// 300 ms.
		int width = DensityUtil.dip2px(
				MemberDeleteActivity.this, 46);
		mHListView.smoothScrollBy(width, 300);
	}

	/**
	 * Linear search by equals; returns -1 when the selected entry is no longer in mMemberLists.
	 */
	private int getUncheckIndex(int position) {
		int index = -1;
		for (int j = 0; j < mMemberLists.size(); j++) {
			if (mChatMemberSelected.get(position).equals(mMemberLists.get(j))) {
				index = j;
				break;
			}
		}
		return index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}

	private static class ViewHolder {
		TextView alpha;
		// alpha背景
		LinearLayout alphaLayout;
		ImageView picutre;
		TextView name;
		CheckBox cb;
		//listview 分割线
		LinearLayout listDiView;

	}

	/**
	 * Binds member rows with letter section headers and checkboxes; mCBFlag maps row index to
	 * checked state and also drives the confirm button.
	 */
	private class ListAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater inflater;

		private List<MemberComplexTwo> list;

		/**
		 * Filled for every index by initCheckBox. getView and the confirm button unbox these
		 * values, so the flags must be set before either one runs.
		 */
		public Map<Integer, Boolean> mCBFlag = null;

		private String sections[];

		private HashMap<String, Integer> alphaIndexer;

		public ListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mCBFlag = new HashMap<Integer, Boolean>();
		}

		public void setDatas(List<MemberComplexTwo> mList) {
			this.list = mList;
		}
		
		void  initCheckBox(){
			for (int i = 0; i < list.size(); i++) {
				mCBFlag.put(i, false);
			}
		}

		public int getCount() {
			return list.size();
		}

		public MemberComplexTwo getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_member_delete, null);
				holder = new ViewHolder();
				holder.alphaLayout = (LinearLayout) convertView
						.findViewById(R.id.alpha_lay);
				holder.picutre = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.listDiView = (LinearLayout) convertView.findViewById(R.id.list_div);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MemberComplexTwo member = list.get(position);

			// Type 0 is a formal member with an OrgMember; any other type is read as an invited
			// member.
			if (member.getType() == 0) {// 如果是正式成员
				String userName = member.getMember().getName();

				// Falls back to the real name when the display name is empty.
				if (StringUtil.isEmpty(userName)) {
					userName = member.getMember().getRealName();
				}
				holder.name.setText(userName);

				try {
					holder.name.setTextColor(ColorStateList.createFromXml(
							mContext.getResources(),
							mContext.getResources().getXml(
									R.color.mm_list_textcolor_nickname)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (holder.picutre != null) {
					// With no stored picture, the avatar is requested asynchronously from the
					// connect service using uid@carrier as the jid.
					if(Strings.isNullOrEmpty(member.getMember().getPicture())||"".equals(member.getMember().getPicture())){
						mJid = member.getMember().getUid()
								+ "@"
								+ DBSetting
										.get("com.ixlerix.user.current.carrier");
						IXingeConnect xingeConnect = XingeApplication
								.getInstance().getXingeConnect();
						if (xingeConnect != null) {							
							xingeConnect
									.getProfileProperty(
											mJid,
											new IXingeConnect.ProfileQueryCallback() {

												@Override
												public void profileQuery(
														ProfileBean bean) {
													// The callback only changes the model and the
													// database row, keyed by mid. This call's
													// ImageLoader request already ran with the empty
													// URI, so a new avatar appears only when the row is
													// bound again.
													if (!Strings
															.isNullOrEmpty(bean
																	.getAvatar())&&!"".equals(bean
																			.getAvatar())) {	
														
														OrgMember tempMember = member.getMember();
														
														tempMember
																.setPicture(bean
																		.getAvatar());
														ContentValues values = tempMember
																.getContentValues();
														values.put(
																"_id",
																tempMember
																		.getMid());
														values.put(
																"picture",
																tempMember
																		.getPicture());

														MemberCursorManager
																.getInstance()
																.updateMember(
																		mContext,
																		values);
													}
												}
											});
						}
					}	
					
					// Empty or failing URIs fall back to default_avatar through the options built
					// in initView.
					ImageLoader.getInstance().displayImage(
							member.getMember().getPicture(), holder.picutre,
							options);
				}
			} else {
				// Invited members get the secondary text colour and the fixed not-joined image
				// instead of a loaded avatar.
				String userName = member.getInvitedMember().getName();
				holder.name.setText(userName);
				try {
					holder.name
							.setTextColor(ColorStateList.createFromXml(
									mContext.getResources(), mContext
											.getResources()
											.getXml(
													R.color.mm_list_textcolor_time)));
					holder.picutre.setImageResource(R.drawable.nojoin_s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The listener is attached before setChecked below, so restoring the flag on a
			// recycled view can fire it for this position; the contains check keeps that from
			// adding a member twice.
			holder.cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								mCBFlag.put(position, true);
								if (mChatMemberSelected.size() >= 1) {
									if (!mChatMemberSelected
											.contains(mMemberLists.get(position))) {
										mChatMemberSelected.add(
												mChatMemberSelected.size() - 1,
												mMemberLists.get(position));
									}
								} else {
									mChatMemberSelected.add(0,
											mMemberLists.get(position));
								}
							} else {
								mCBFlag.put(position, false);
								mChatMemberSelected.remove(mMemberLists
										.get(position));
							}
							updateBottom();
							updateAvatarList();
						}

					});
			holder.cb.setChecked(mCBFlag.get(position));
			// A letter header is shown only when this row's letter differs from the row above; row
			// 0 is compared with a single space.
			String currentStr = StringUtil.getAlpha(list.get(position).getPyname());
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = StringUtil.getAlpha(list.get(position - 1).getPyname());
			} else {
				previewStr = " ";
			}

			if (!previewStr.equals(currentStr)) {
				holder.alphaLayout.setVisibility(View.VISIBLE);
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alphaLayout.setVisibility(View.GONE);
				holder.alpha.setVisibility(View.GONE);
			}
			
			// The divider is hidden above a row that starts a new section, so it does not stack
			// with that header; the last row always shows it.
			if ((position + 1) < getCount()) {
				if (!isSHowAlpha(getItem(position+1),position+1)) {
					holder.listDiView.setVisibility(View.VISIBLE);
				} else{
					holder.listDiView.setVisibility(View.GONE);
				}
			}else{
				holder.listDiView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Returns true when the row at position starts a new letter section, using the same
		 * comparison as the header logic in getView.
		 */
		private boolean isSHowAlpha(MemberComplexTwo member, int position) {
			final String currentStr = StringUtil.getAlpha(member.getPyname());
			final String previewStr;
			if ((position - 1) >= 0) {
				previewStr = StringUtil.getAlpha(list.get(position - 1).getPyname());
			} else {
				previewStr = " ";
			}

			if (!previewStr.equals(currentStr)) {
				return true;
			}
		
			return false;
			
		}
		
		@Override
		public int getPositionForSection(int section) {
			// Searches from the requested letter back toward '#' for the first row with a matching
			// letter. For example, section 3 ('C') with no C names but a B at row 5 returns header
			// count + 5; it returns 0 if nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					final String pinyinName = StringUtil.getAlpha(list.get(j).getPyname());
					if (pinyinName.charAt(0) == mSections.charAt(i)) {
						return personList.getHeaderViewsCount() + j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always returns section 0, whatever the position.
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	/**
	 * Resets every checkbox flag to false for the new data before attaching, so later unboxing in
	 * getView never meets a missing key.
	 */
	private void setAdapter(List<MemberComplexTwo> lists) {
		adapter.setDatas(lists);
		adapter.initCheckBox();
		personList.setAdapter(adapter);
	}

	/**
	 * 提示删除失败
	 */
	private void sendFailedMessage() {

		// Called from worker threads, so the toast is posted to the UI handler.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastFactory.showToast(getApplicationContext(),
						getString(R.string.common_delete_failed));
			}
		});
	}

	/**
	 * Runs off the UI thread; it rebuilds mMemberLists and then posts back to the UI thread, which
	 * must be the only place that touches the adapter.
	 */
	private class ReadDBThread extends Thread {
		@Override
		public void run() {
			super.run();
			mMemberLists.clear();
			if (mGroup != null) {
				// Organization mode queries by org id; group mode queries by org id and group id
				// for formal members, and by group id for invited ones.
				if (type == IndexValue.ORG.initIndex) {
					List<OrgMember> memberList = MemberCursorManager.getInstance()
							.queryMemberByOrgId(mContext, mGroup.getOrgId());
					for (int i = 0; i < memberList.size(); i++) {
						MemberComplexTwo complex = new MemberComplexTwo();
						complex.setMember(memberList.get(i));
						mMemberLists.add(complex);
					}

					List<InvitedMember> invitedMember = InvitedMemberCursorManager
							.getInstance().queryInvitedByOrgId(mContext,
									mGroup.getOrgId());
					for (int j = 0; j < invitedMember.size(); j++) {
						MemberComplexTwo complexTwo = new MemberComplexTwo();
						complexTwo.setInvitedMember(invitedMember.get(j));
						mMemberLists.add(complexTwo);
					}
				} else {
					List<OrgMember> memberList = MemberCursorManager.getInstance()
							.queryMemberFromGroup(mContext, mGroup.getOrgId(),
									mGroup.getId());
					for (int i = 0; i < memberList.size(); i++) {
						MemberComplexTwo complexTwo = new MemberComplexTwo();
						complexTwo.setMember(memberList.get(i));
						mMemberLists.add(complexTwo);
					}
					List<InvitedMember> invitedMember = InvitedMemberCursorManager
							.getInstance().queryInvitedByGroupId(mContext,
									mGroup.getId());
					for (int j = 0; j < invitedMember.size(); j++) {
						MemberComplexTwo complexTwo = new MemberComplexTwo();
						complexTwo.setInvitedMember(invitedMember.get(j));
						mMemberLists.add(complexTwo);
					}
				}
				// Formal and invited members are sorted together by MemberComplexTwo's own
				// ordering, which the letter sections assume.
				Collections.sort(mMemberLists);
			}
			// Posted with a 50 ms delay. The index bar is shown only when there is at least one
			// row, and an update broadcast is sent even when the list is empty.
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mMemberLists != null) {
						setAdapter(mMemberLists);
						if (mMemberLists.size() > 0) {
							personList.showIndexBar();
						} else {
							personList.hideIndexBar();
						}
					} else {
						personList.hideIndexBar();
					}
					GroupListActivity.sendUpdateBraodcast(mContext, mGroup);
				}
			}, 50);
		}
	}

	/**
	 * Collects checked rows and, when there is at least one, opens the confirmation bottom menu;
	 * with an empty adapter it does nothing.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if ((adapter.getCount() == 0)) {
			} else {

				delLists = new ArrayList<MemberComplexTwo>();
				List<Integer> cbLists = new ArrayList<Integer>();

				for (int i = 0; i < adapter.getCount(); i++) {

					if (adapter.mCBFlag.get(i)) {

						// getItemAtPosition counts the header view, so row i is read at list
						// position i + 1.
						delLists.add((MemberComplexTwo) personList
								.getItemAtPosition(i + 1));

						cbLists.add(i);
					}
				}

				if (delLists.size() > 0) {

					BottomMenuTool.createBottomMenu(mContext, bottomMenuItems,
							R.style.BottomMenu);
				}
			}
		}
	}
	
	/**
	 * Despite its name, it runs on a worker thread. It sends the removal request and then updates
	 * local data, the selection and the database.
	 */
	private class UIThread extends Thread{
		@Override
		public void run() {
			super.run();
			// 收集要删除的成员
			List<Integer> uidLists = new ArrayList<Integer>();
			List<Integer> inviteidLists = new ArrayList<Integer>();
			MemberComplexTwo delMember = null;

			for (int i = 0; i < delLists.size(); i++) {
				MemberComplexTwo complexTwo = delLists.get(i);
				if (complexTwo.getType() == 0) {// 正式成员
					OrgMember member = complexTwo.getMember();
					// The current user's own row is kept out of the server's uid list and held in
					// delMember so it can be dropped from delLists below.
					if (member.getUid() == mUser.getuID()) {
						delMember = complexTwo;
					} else {
						uidLists.add(member.getUid());
					}
				} else if (complexTwo.getType() == 1) {// 邀请成员

					InvitedMember invitedMember = complexTwo.getInvitedMember();
					inviteidLists.add(invitedMember.getInviteid());

					// 组织下
					List<InvitedMember> inviteMembers = null;
					// Every other invite record with the same mobile in this organization or group
					// is also removed, and contains keeps the id array free of duplicates.
					if (mGroup != null && mGroup.getParentId() == 0) {
						inviteMembers = InvitedMemberCursorManager
								.getInstance().queryInvitedByOrgIdMobile(
										mContext, invitedMember.getOrgid(),
										invitedMember.getMobile());
					} else if (mGroup != null && mGroup.getParentId() != 0) {
						inviteMembers = InvitedMemberCursorManager
								.getInstance().queryInvitedByGroupIdMobile(
										mContext, mGroup.getId(),
										invitedMember.getMobile());
					}

					if (inviteMembers != null && inviteMembers.size() > 0) {
						for (InvitedMember imember : inviteMembers) {
							if (!inviteidLists.contains(imember.getInviteid()))
								inviteidLists.add(imember.getInviteid());
						}
					}
				}
			}

			int[] inviteids = new int[inviteidLists.size()];
			for (int i = 0; i < inviteidLists.size(); i++) {
				inviteids[i] = inviteidLists.get(i);
			}

			int[] uids = new int[uidLists.size()];
			for (int i = 0; i < uids.length; i++) {
				uids[i] = uidLists.get(i);
			}

			// Each branch calls the server and applies the local delete only when the response
			// code equals ERR_SOK. On any other code or a NetworkException, it shows the failure
			// toast and returns without finishing.
			if (mGroup != null && mGroup.getParentId() == 0) {// 组织
				try {
					// The database helper lock is held across the server call and the local
					// delete; finally always releases it, including on the early returns.
					OrganizationDbHelper.getInstance(mContext).lock();
					OrganizationManger manager = OrganizationManger
							.getInstance();
					String jsonString = manager.doQuitOrganizationV2OnCMS(
							mContext, mGroup.getOrgId(), uids, inviteids);
					ApiResult2 model = manager.getJsonModel(jsonString);
					// Removed after the request is built, so the user's own entry is not removed
					// from the lists or deleted locally.
					delLists.remove(delMember);
					if (model.getCode() == ModelManager.ERR_SOK) {
						// 更新UI&DB
						mMemberLists.removeAll(delLists);
						mChatMemberSelected.removeAll(delLists);
						OrganizationManager.getInstance().doDelete(mContext, mGroup,
								MemberMoveActivity.toOrgMembers(delLists));
					} else {
						sendFailedMessage();
						return;
					}
				} catch (NetworkException e) {
					e.printStackTrace();
					sendFailedMessage();
					return;
				} finally {
					OrganizationDbHelper.getInstance(mContext).unLock();
				}
			} else {
				try {
					OrganizationDbHelper.getInstance(mContext).lock();
					GroupManager manager = GroupManager.getInstance();
					String jsonString = null;
					HashMap<Integer, int[]> groupMembers = new HashMap<Integer, int[]>();
					// Group removal sends a map from this group's id to the uids being removed.
					groupMembers.put(mGroup.getId(), uids);
					jsonString = manager.doQuitGroupV2OnCMS(mContext,
							mGroup.getOrgId(), groupMembers, inviteids);
					ApiResult2 model = manager.getJsonModel(jsonString);

					delLists.remove(delMember);

					// 删除数据库中的数据
					if (model.getCode() == ModelManager.ERR_SOK) {

						// 更新UI&DB
						mMemberLists.removeAll(delLists);
						mChatMemberSelected.removeAll(delLists);

						OrganizationManager.getInstance().doDelete(mContext, mGroup,
								MemberMoveActivity.toOrgMembers(delLists));

					} else {
						sendFailedMessage();
						return;
					}

				} catch (NetworkException e) {
					e.printStackTrace();
					sendFailedMessage();
					return;
				} finally {
					OrganizationDbHelper.getInstance(mContext).unLock();
				}
			}

			// Clears flags by index from 0 to size - 1, the same keys that initCheckBox filled.
			for (int i = 0; i < adapter.mCBFlag.size(); i++) {
				adapter.mCBFlag.put(i, false);
			}

			// Broadcast and finish run on the UI thread, only after a successful removal.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					GroupListActivity.sendUpdateBraodcast(mContext, mGroup);
					finish();
				}
			});
		}
	}

	/**
	 * 准备底部菜单数据
	 */
	private void prepareBottomMenuData() {
		// Menu order is title, OK and cancel.
		bottomMenuItems = new ArrayList<BottomMenuItem>();

		bottomMenuItems.add(new BottomMenuItem(
				getString(R.string.member_delete), R.layout.bottom_menu_title));

		// 确认删除
		BottomMenuItem menuShareWX = new BottomMenuItem(
				getString(R.string.common_ok), R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				// Without a network connection only an error toast is shown. Otherwise a progress
				// dialog is shown and UIThread starts with the delLists the confirm button just
				// collected.
				if(!NetworkChecker.isNetworkConnected(mContext)){
					toast.makeText(R.drawable.toast_error,
							getString(R.string.CONNECTION_REQUIRED_MESSAGE));
				}else{
					showDialog();
					new UIThread().start();
				}
			}
		};

		bottomMenuItems.add(menuShareWX);

		bottomMenuItems.add(new BottomMenuItem(getString(R.string.cancel),
				R.layout.bottom_menu_cancel));
	}
}
