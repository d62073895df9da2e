/*
 * Lets the user pick members of an organization or of one of its groups and pass them to a copy or
 * move screen, with the mode taken from the intent's "type" extra and the scope from its "group"
 * extra. A background thread loads members and invited members, sorts them and posts them into the
 * list on the UI thread, where every check flag is reset to false. Tapping a row toggles its flag
 * in the adapter's map and adds it to a bottom avatar strip whose last entry is always a
 * placeholder. The confirm button collects the flagged rows, converts them to OrgMember and starts
 * the copy or move screen, and an OK result from it clears the selection and reloads.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixlerix.xinge.db.GroupCursorManager;
import com.ixlerix.xinge.db.InvitedMemberCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.model.MemberComplexTwo;
import com.ixlerix.xinge.organization.adapter.MemberComplexAvatarListAdapter;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.wiget.SystemTitle;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberMoveActivity extends IMServiceListenerBaseActivity {
	/**
	 * Rows shown in the list, filled only on the UI thread by ReadDBThread; adapter positions
	 * index into it after the one header row is subtracted.
	 */
	private List<MemberComplexTwo> mMemberLists = new ArrayList<MemberComplexTwo>();
	private ListAdapter adapter;
	private ScrollListView personList;

	/**
	 * Selected count shown on the confirm button, always the size of mChatMemberSelected minus its
	 * placeholder.
	 */
	private int mNumberOfSelected = 0;
	private Button mConfirmbutton;

	protected DisplayImageOptions options;

	private IXingeConnect xingeConnect = null;
	/**
	 * Selected rows for the avatar strip, kept with one placeholder OrgMember named "first" as the
	 * last entry; new picks are inserted just before it.
	 */
	private List<MemberComplexTwo> mChatMemberSelected;
	private HListView mHListView;
	private MemberComplexAvatarListAdapter mMemberAvatarListAdapter;
	private OrgGroup mGroup;
	private int type;
	private String mJid;
	/**
	 * Request code passed to both the copy and the move screen and checked in onActivityResult.
	 */
	private static final int RESUTL_MOVECOPY_REQUEST_CODE = 100;

	/**
	 * Index-bar letters; position 0 is '#', and 'A' to 'Z' follow at 1 to 26, so a section number
	 * is an index into this string.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroup = (OrgGroup) getIntent().getSerializableExtra("group");
		// A missing extra gives -1, which matches none of the four modes below, so no title layout
		// is set for it.
		type = Integer.valueOf(getIntent().getIntExtra("type", -1));
		if (type == IndexValue.ORG_MOVE.initIndex) {
			setContentViewBase(R.layout.member_list_delete, 3,
					R.string.member_inorg_move);
		} else if (type == IndexValue.ORG_COPY.initIndex) {
			setContentViewBase(R.layout.member_list_delete, 3,
					R.string.member_inorg_copy);
		} else if (type == IndexValue.GROUP_COPY.initIndex) {
			setContentViewBase(R.layout.member_list_delete, 3,
					R.string.member_ingroup_copy);
		} else if (type == IndexValue.GROUP_MOVE.initIndex) {
			setContentViewBase(R.layout.member_list_delete, 3,
					R.string.member_ingroup_move);
		}

		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		initView();

		// Double-tapping the title bar jumps the list back to its first row.
		systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {

			@Override
			public void onDoubleClick() {
				personList.setSelection(0);
			}
		});

		// Members are read off the main thread; the list stays empty until the thread posts its
		// result.
		ReadDBThread readThread = new ReadDBThread();
		readThread.start();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mConfirmbutton = (Button) findViewById(R.id.confirm_add_button);
		// The button starts disabled with a count of 0 until updateBottom sees a real selection.
		mConfirmbutton.setText(String.format(
				getString(R.string.add_confirm), mNumberOfSelected));
		mConfirmbutton.setOnClickListener(new ButtonClickListener());
		mConfirmbutton.setEnabled(false);

		personList = (ScrollListView) findViewById(R.id.listView);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 要减1，因为列表有一个头部视图
				position -= 1;
				ViewHolder holder = (ViewHolder) view.getTag();
				MemberComplexTwo member = mMemberLists.get(position);
				if (holder.cb.isChecked()) {
					// Unchecking clears the flag and drops the same object from the strip; remove
					// relies on MemberComplexTwo equality.
					adapter.mCBFlag.put(position, false);
					mChatMemberSelected.remove(mMemberLists.get(position));
				} else {
					// In org modes the member's target group is asked for or picked in
					// chooseGroup; in group modes the target is simply the current group.
					if ((type == IndexValue.ORG_COPY.initIndex)
							|| type == IndexValue.ORG_MOVE.initIndex) {
						chooseGroup(member, adapter, position);
					} else {
						// Type 0 wraps an OrgMember and type 1 an InvitedMember, and each stores
						// its group id under a different setter.
						if (member.getType() == 0) {
							member.getMember().setGroupid(mGroup.getId());
						} else {
							member.getInvitedMember().setGrpid(mGroup.getId());
						}
					}
					adapter.mCBFlag.put(position, true);
					// Inserting at size - 1 keeps the placeholder last; e.g. with [A,
					// placeholder], B goes to index 1, giving [A, B, placeholder].
					if (mChatMemberSelected.size() >= 1) {
						mChatMemberSelected.add(mChatMemberSelected.size() - 1,
								mMemberLists.get(position));
					} else {
						mChatMemberSelected.add(0, mMemberLists.get(position));
					}
				}
				adapter.notifyDataSetChanged();
				updateBottom();
				updateAvatarList();
			}
		});
		adapter = new ListAdapter(this, mMemberLists);
		personList.setAdapter(adapter);
		// 图片缓存option
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
				.build();
		/**
		 * 底部头像列表
		 */
		mChatMemberSelected = new ArrayList<MemberComplexTwo>();
		mHListView = (HListView) findViewById(R.id.h_list_image_view);
		mHListView.setOnItemClickListener(new BottomListImageViewOnItemListener());
		// The strip is seeded with the placeholder entry, which updateBottom subtracts and the
		// strip's click handler ignores.
		if (mChatMemberSelected == null || mChatMemberSelected.size() == 0) {
			mChatMemberSelected = new ArrayList<MemberComplexTwo>();
			MemberComplexTwo first = new MemberComplexTwo();
			OrgMember member = new OrgMember("first");
			first.setMember(member);
			mChatMemberSelected.add(first);
		}
		mMemberAvatarListAdapter = new MemberComplexAvatarListAdapter(this);
		mMemberAvatarListAdapter.setDatas(mChatMemberSelected);
		mHListView.setAdapter(mMemberAvatarListAdapter);
	}

	/**
	 * Enables the button only when at least one real member is selected and prints that count in
	 * the button text.
	 */
	private void updateBottom() {
		if (mChatMemberSelected != null) {
			mNumberOfSelected = mChatMemberSelected.size() - 1;
			if (mNumberOfSelected > 0) {
				mConfirmbutton.setEnabled(true);
			} else {
				mConfirmbutton.setEnabled(false);
			}
			mConfirmbutton.setText(String.format(
					getString(R.string.add_confirm), mNumberOfSelected));
		}
	}

	/**
	 * Refreshes the avatar strip and scrolls it by 46 dp over 300 ms after each change.
	 */
	private void updateAvatarList() {
		mMemberAvatarListAdapter.notifyDataSetChanged();
		int length = DensityUtil.dip2px(this, 46);
		mHListView.smoothScrollBy(length, 300);
	}

	/**
	 * Maps a strip position back to a list index by equality; returns -1 when the strip entry is
	 * not in mMemberLists.
	 */
	private int getUncheckIndex(int position) {
		for (int i = 0; i < mMemberLists.size(); i++) {
			if (mChatMemberSelected.get(position)
					.equals(mMemberLists.get(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service listener is registered only while the activity is in the foreground and is
		// removed again in onPause.
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
	}

	private static class ViewHolder {
		ImageView picutre;
		TextView alpha;
		TextView name;
		CheckBox cb;
		LinearLayout listDiView;
		/** alpha字母的容器 */
		LinearLayout alphaLayout;
	}

	/**
	 * Adapter over the shared mMemberLists; check state lives in mCBFlag keyed by list index
	 * rather than in the recycled views.
	 */
	public class ListAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater inflater;

		/**
		 * Written by row taps, chooseGroup, the checkbox listener and strip taps; read by getView
		 * and the confirm button.
		 */
		public Map<Integer, Boolean> mCBFlag = null;// 存放checkbox的view的改变

		private List<MemberComplexTwo> list;

		public ListAdapter(Context context, List<MemberComplexTwo> mList) {
			inflater = LayoutInflater.from(context);
			mCBFlag = new HashMap<Integer, Boolean>();
			list = mList;
		}

		/**
		 * Must run after each reload and before getView, because getView unboxes
		 * mCBFlag.get(position) and a missing key would fail.
		 */
		void initCheckbox() {
			for (int i = 0; i < list.size(); i++) {
				mCBFlag.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public MemberComplexTwo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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
				holder.listDiView = (LinearLayout) convertView
						.findViewById(R.id.list_div);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MemberComplexTwo memberComplex = list.get(position);
			if (holder.picutre != null) {
				if (memberComplex.getType() == 0) {
					final OrgMember member = memberComplex.getMember();
					// With no stored picture, the profile is fetched by a jid built as
					// uid@carrier; a returned avatar is saved to the member and written to its
					// database row keyed by mid.
					if (Strings.isNullOrEmpty(member.getPicture()) || "".equals(member.getPicture())) {
						mJid = member.getUid() + "@"
								+ DBSetting.get("com.ixlerix.user.current.carrier");
						IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
						if (xingeConnect != null) {
							xingeConnect.getProfileProperty(mJid, new IXingeConnect.ProfileQueryCallback() {
										@Override
										public void profileQuery(ProfileBean bean) {
											if (!(Strings.isNullOrEmpty(bean.getAvatar()) || "".equals(bean.getAvatar()))) {
												OrgMember tempMember = member;
												tempMember.setPicture(bean.getAvatar());
												ContentValues values = tempMember.getContentValues();
												values.put("_id", tempMember.getMid());
												values.put("picture", tempMember.getPicture());
												MemberCursorManager.getInstance().updateMember(mContext,values);
											}
										}
									});
						}
					}
					// This pass still shows the picture as it is now, so an empty one falls back
					// to the default avatar set in options.
					ImageLoader.getInstance().displayImage(
							member.getPicture(), holder.picutre, options);
					holder.name.setTextColor(Color.BLACK);
				} else if (memberComplex.getType() == 1) {
					// Invited members get a fixed image and grey text, separating them from
					// black-named org members.
					ImageLoader.getInstance().displayImage("", holder.picutre, options);
					holder.picutre.setImageResource(R.drawable.cannotfindnew);
					holder.name.setTextColor(Color.GRAY);
				}
			}

			String name = "";
			if (memberComplex.getType() == 0) {
				OrgMember member = memberComplex.getMember();
				name = member.getName();
				// The display name falls back to the real name when the member's own name is
				// empty.
				if (StringUtil.isEmpty(name)) {
					name = member.getRealName();
				}
			} else if (memberComplex.getType() == 1) {
				InvitedMember inviteMember = memberComplex.getInvitedMember();
				name = inviteMember.getName();
			}
			holder.name.setText(name);
			// A fresh listener bound to this position is attached before setChecked, so a recycled
			// view's old listener never writes another row's flag.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						mCBFlag.put(position, true);
					} else {
						mCBFlag.put(position, false);
					}
				}
			});
			holder.cb.setChecked(mCBFlag.get(position));

			/**
			 * 字母分组标题
			 */
			String currentStr = StringUtil.getAlpha(memberComplex.getPyname());
			String previewStr;
			// A letter header shows when this row's letter differs from the row above; the first
			// row compares against a single space.
			if ((position - 1) >= 0) {
				previewStr = StringUtil.getAlpha(list.get(position - 1)
						.getPyname());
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

			// 判断在本条之后是否还有显示alpha的，如果有则下划线显示，没有则不显示
			if (position + 1 < getCount()) {
				if (isSHowAlpha(getItem(position + 1), position + 1)) {
					holder.listDiView.setVisibility(View.GONE);
				} else {
					holder.listDiView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.listDiView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Same header test as in getView, applied to another row, so getView can tell whether the
		 * following row starts a new group.
		 */
		private boolean isSHowAlpha(MemberComplexTwo member,
				int position) {
			String currentStr = StringUtil
					.getAlpha(member.getPyname());
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = StringUtil.getAlpha(list
						.get(position - 1).getPyname());
			} else {
				previewStr = " ";
			}

			if (!previewStr.equals(currentStr)) {
				return true;
			}

			return false;
		}

		/**
		 * 获取首字符位置
		 */
		@Override
		public int getPositionForSection(int section) {
			// Walks from the requested letter back toward '#' and returns the first row whose
			// letter matches, plus the header count; e.g. asking for 'C' with no C rows but a B at
			// index 4 returns 1 + 4 = 5.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					String sortKey = StringUtil.getAlpha(list.get(j).getPyname());
					// Takes the first character of the letter, so getAlpha has to return a
					// non-empty string for every row.
					char firstChar = sortKey.charAt(0);
					if (firstChar == mSections.charAt(i)) {
						return personList.getHeaderViewsCount() + j;
					}
				}
			}
			// Reached when no row matches any letter at or before the requested one.
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// One single-letter section per character of mSections, 27 in all.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArrayList<MemberComplexTwo> memberComplexs = new ArrayList<MemberComplexTwo>();
			// Flags are keyed by list index, while getItemAtPosition counts the header view, hence
			// i + 1.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.mCBFlag != null && adapter.mCBFlag.get(i)) {
					MemberComplexTwo memberComplex = (MemberComplexTwo) personList
							.getItemAtPosition(i + 1);
					memberComplexs.add(memberComplex);
				}
			}
			if (memberComplexs.size() > 0) {
				// Both copy modes go to the copy screen; any other mode goes to the move screen.
				if (type == IndexValue.ORG_COPY.initIndex || type == IndexValue.GROUP_COPY.initIndex)
					ActivityForwardManager.getInstance().gotoMemberCopyListActivity(MemberMoveActivity.this,
							mGroup, toOrgMembers(memberComplexs), RESUTL_MOVECOPY_REQUEST_CODE);
				else
					ActivityForwardManager.getInstance().gotoMemberMoveListActivity(MemberMoveActivity.this,
							mGroup, toOrgMembers(memberComplexs), RESUTL_MOVECOPY_REQUEST_CODE);
			}
		}
	}

	/**
	 * 获取数据显示到页面
	 */
	private class ReadDBThread extends Thread {
		@Override
		public void run() {
			// Builds the whole result into a local list so that mMemberLists is only changed on
			// the UI thread.
			super.run();
			final List<MemberComplexTwo> dataLists = new ArrayList<MemberComplexTwo>();
			if (mGroup != null) {
				// Org modes load all members and invited members of the group's organization;
				// group modes load only those in this group.
				if ((type == IndexValue.ORG_COPY.initIndex)
						|| (type == IndexValue.ORG_MOVE.initIndex)) {
					List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByOrgId(
									mContext, mGroup.getOrgId());
					for (OrgMember member : members) {
						MemberComplexTwo memberComplex = new MemberComplexTwo();
						memberComplex.setMember(member);
						dataLists.add(memberComplex);
					}

					List<InvitedMember> inviteMembers = InvitedMemberCursorManager
							.getInstance().queryInvitedByOrgId(mContext,
									mGroup.getOrgId());

					for (InvitedMember inviteMember : inviteMembers) {
						MemberComplexTwo memberComplex = new MemberComplexTwo();
						memberComplex.setInvitedMember(inviteMember);
						dataLists.add(memberComplex);
					}
				} else {
					List<OrgMember> members = MemberCursorManager.getInstance().queryMemberFromGroup(
									mContext, mGroup.getOrgId(),
									mGroup.getId());
					for (OrgMember member : members) {
						MemberComplexTwo memberComplex = new MemberComplexTwo();
						memberComplex.setMember(member);
						dataLists.add(memberComplex);
					}

					List<InvitedMember> inviteMembers = InvitedMemberCursorManager
							.getInstance().queryInvitedByGroupId(mContext,
									mGroup.getId());

					for (InvitedMember inviteMember : inviteMembers) {
						MemberComplexTwo memberComplex = new MemberComplexTwo();
						memberComplex.setInvitedMember(inviteMember);
						dataLists.add(memberComplex);
					}
				}
			}
			// Sorting uses MemberComplexTwo's own ordering, which the letter headers assume groups
			// equal letters together.
			Collections.sort(dataLists);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing and refilling the same list object keeps the adapter's reference
					// valid, and initCheckbox then sets one false flag for each index.
					mMemberLists.clear();
					mMemberLists.addAll(dataLists);
					adapter.initCheckbox();
					adapter.notifyDataSetChanged();
					// The letter index bar is shown only when the list has rows.
					if (mMemberLists.size() > 0) {
						personList.showIndexBar();
					} else {
						personList.hideIndexBar();
					}
				}
			});
		}
	}

	/**
	 * Looks up the groups the member belongs to and stores one as the member's group id, either
	 * directly or from a dialog.
	 */
	public void chooseGroup(final MemberComplexTwo memberComplex,
			final ListAdapter adapter, final int position) {
		if (memberComplex.getType() == 0) {
			final OrgMember member = memberComplex.getMember();
			final List<OrgGroup> groups = GroupCursorManager.getInstance().queryByMemberId(
					mContext, member.getMid(), member.getOrgid());
			String[] items = new String[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				OrgGroup group = groups.get(i);
				items[i] = group.getName();
			}
			// With exactly one group, or in org copy mode, the first group is used without asking.
			if (groups.size() == 1 || (type == IndexValue.ORG_COPY.initIndex)) {
				member.setGroupid(groups.get(0).getId());
				adapter.mCBFlag.put(position, true);
				adapter.notifyDataSetChanged();
			} else if (groups.size() > 1) {
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setTitle(getString(R.string.choose_group))
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								member.setGroupid(groups.get(which).getId());
								adapter.mCBFlag.put(position, true);
								adapter.notifyDataSetChanged();
							}
						}).create();
				// Blocking cancel means the dialog closes only through a group choice.
				dialog.setCancelable(false);
				dialog.show();
			}
		} else if (memberComplex.getType() == 1) {
			final InvitedMember inviteMember = memberComplex.getInvitedMember();
			// Invited members are matched to groups by mobile number and organization id rather
			// than by member id.
			final List<OrgGroup> groups = GroupCursorManager.getInstance().queryByInviteMobileOid(
							mContext, inviteMember.getMobile(),
							inviteMember.getOrgid());
			String[] items = new String[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				OrgGroup group = groups.get(i);
				items[i] = group.getName();
			}
			if (groups.size() == 1 || (type == IndexValue.ORG_COPY.initIndex)) {
				inviteMember.setGrpid(groups.get(0).getId());
				adapter.mCBFlag.put(position, true);
				adapter.notifyDataSetChanged();
			} else if (groups.size() > 1) {
				Dialog dialog = new AlertDialog.Builder(mContext)
						.setTitle(getString(R.string.choose_group))
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								inviteMember.setGrpid(groups.get(which).getId());
								adapter.mCBFlag.put(position, true);
								adapter.notifyDataSetChanged();
							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			}

		}
	}

	/**
	 * 底部头像列表点击事件监听
	 */
	private class BottomListImageViewOnItemListener implements
			it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(
				it.sephiroth.android.library.widget.AdapterView<?> parent,
				View view, int position, long id) {

			// The last strip entry is the placeholder, so taps on it do nothing.
			if (parent == mHListView && position != mChatMemberSelected.size() - 1) {
				// The list index must be looked up before removal, since it reads the strip entry
				// at this position.
				int uncheckIndex = getUncheckIndex(position);
				mChatMemberSelected.remove(position);
				updateAvatarList();

				adapter.mCBFlag.put(uncheckIndex, false);
				adapter.notifyDataSetChanged();
				updateBottom();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the copy or move screen triggers a reload.
		if (requestCode == RESUTL_MOVECOPY_REQUEST_CODE & resultCode == Activity.RESULT_OK) {
			refreshUI();
		}
	}

	/**
	 * Resets the strip to just the placeholder, updates the button and strip, then reloads
	 * members, which also clears all check flags.
	 */
	public void refreshUI() {
		mChatMemberSelected.clear();
		MemberComplexTwo first = new MemberComplexTwo();
		OrgMember member = new OrgMember("first");
		first.setMember(member);
		mChatMemberSelected.add(first);
		updateBottom();
		updateAvatarList();
		ReadDBThread readThread = new ReadDBThread();
		readThread.start();
	}
	

	/** The list screens take members as OrgMember; an invited one becomes an OrgMember with its invite id. */
	static ArrayList<OrgMember> toOrgMembers(List<MemberComplexTwo> list) {
		// Entries with an OrgMember are passed through unchanged; the rest are wrapped through
		// OrgListItem and its result added instead.
		ArrayList<OrgMember> members = new ArrayList<OrgMember>();
		for (MemberComplexTwo complex : list) {
			if (complex.getMember() != null) {
				members.add(complex.getMember());
			} else {
				OrgListItem item = new OrgListItem();
				item.setInvitedMember(complex.getInvitedMember());
				members.add(item.getInvitedMember());
			}
		}
		return members;
	}
}
