/*
 * Lets the user pick people from a friend list or an organization-member list and submit them as
 * new members of an OrgGroup. onCreate reads the intent's flags, title type, preselected members
 * and group, then initViews builds the search box, a horizontal strip of selected avatars and the
 * checkable list. onResume starts one load task, chosen by flags, on the first resume only.
 * onItemClick keeps selectedMembers, whose last entry is treated as a placeholder, in step with
 * the list and the submit button. submitMembers sends the choice through OrganizationManager2,
 * which replies to onOrgNetResponse while the activity is registered between onResume and onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacadeUtil;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.im.adapter.AvatarGridAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrgNetListener;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.ChatMemberAdapter;
import com.ixlerix.xinge.organization.adapter.ChatMemberViewHolder;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class MemberAddFromFriendsActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener, OrgNetListener {
	private SystemTitle titleBar = null;
	ExEditText searchEdit = null;
	ScrollListView listView = null;
	/** 头部 列表 */
	private HListView headerList = null;
	/** 头部 列表 */
	private AvatarGridAdapter selectedAdapter = null;
	private RelativeLayout headerLayout = null;
	/** 底部布局的确定按钮 */
	private Button submitButton = null;
	FrameLayout frameLayout = null;
	/** 头部布局 视图 */
	TextView tipText, countText;
	int starFriendsNum;
	private int titleType;
	RelativeLayout bottomLayout = null;
	private final int titleResId = R.id.bottom_separation_line;
	OrgGroup group;
	/**
	 * Guards onResume so members are loaded only on the first resume, not again when the user
	 * returns from another screen.
	 */
	private boolean needLoad = true;
	List<ChatMember> friendMembers;
	List<ChatMember> selectedMembers;
	/**
	 * Copied from the intent's flag bits in onCreate: 0 and 2 load friends and read the group
	 * extra, and 1 loads organization members; initViews also uses it to pick the title.
	 */
	int flags = 0;
	/**
	 * Number of real selections: selectedMembers size minus the trailing placeholder, recomputed
	 * in updateSubmitState.
	 */
	private int selectedCount = 0;
	private IXingeConnect connect = null;
	private UserInfo currentUser;
	List<OrgMember> orgUsers;
	List<DBXingeUser> dbUsers;
	ChatMemberAdapter memberAdapter;
	TextView headerHintText;
	TextView emptyText;
	ViewStub stubView;
	private int fromType;

	/**
	 * Puts selectedMembers in the result intent under "chat_member" and sets the result code, but
	 * does not finish the activity itself. The cast needs an ArrayList, which holds for both the
	 * list read from the intent and the list created in initViews.
	 */
	void setResultAndFinish(int result) {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("chat_member",
				(ArrayList<ChatMember>) selectedMembers);
		setResult(result, intent);
	}

	/**
	 * Clears the check on every friend entry that shares the member's jid, the same duplicate
	 * handling onItemClick applies to starred members.
	 */
	void uncheckMember(ChatMember member) {
		for (ChatMember m : friendMembers) {
			if (m.getmJid().equals(member.getmJid())) {
				m.setChecked(false);
			}
		}
	}

	/**
	 * Builds a fresh adapter over the given list on each call, hands it starFriendsNum and
	 * prepares its search data before attaching it to the list view.
	 */
	void setupAdapter(List<ChatMember> members) {
		memberAdapter = new ChatMemberAdapter(
				MemberAddFromFriendsActivity.this, members, group);
		memberAdapter.setStarFriendsNum(starFriendsNum);
		memberAdapter.prepareSearchData();
		listView.setAdapter(memberAdapter);
	}

	private CustomToast toaster;

	private void initViews() {
		headerList = (HListView) findViewById(R.id.header_list);
		headerList.setOnItemClickListener(new RemoveMemberItemClickListener(
				this));
		toaster = new CustomToast(this);
		frameLayout = (FrameLayout) findViewById(R.id.content);
		titleBar = (SystemTitle) findViewById(R.id.title_bar);
		// The header is inflated without a parent and added to the list, so positions in
		// onItemClick are shifted by the header count.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.addmember_friend_header_layout, null);
		headerHintText = (TextView) headerView.findViewById(R.id.hint_text);
		listView = (ScrollListView) findViewById(R.id.list_view);
		listView.addHeaderView(headerView);
		searchEdit = (ExEditText) findViewById(R.id.search_edit);
		stubView = (ViewStub) findViewById(R.id.empty_view);
		// The stub is inflated before the empty-state text is looked up by id.
		stubView.inflate();
		emptyText = (TextView) findViewById(R.id.my_friends_no_text);
		searchEdit
				.setRightDrawableOnClickListener(new FriendsClearSearchListener(
						this));
		RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 7, 7, 20 and 7 dp (left, top, right, bottom), converted to pixels for the
		// screen density.
		clearParams.setMargins(DensityUtil.dip2px(this, 7),
				DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 7));
		searchEdit.setLayoutParams(clearParams);
		TextView searchHintText = (TextView) findViewById(R.id.search_hint_text);
		searchEdit.setOnFocusChangeListener(new FriendsSearchFocusListener(
				this, searchHintText));
		searchEdit.addTextChangedListener(new FriendsSearchWatcher(this));
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		tipText = (TextView) findViewById(R.id.head_text);
		countText = (TextView) findViewById(R.id.count_text);
		tipText.setText(R.string.new_creat_contact_add_member);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		submitButton = (Button) findViewById(R.id.btn_ok);
		// Flag 0 shows the new-chat title and flag 1 the add-contact title. With flag 2, titleType
		// 1 gives add-contact and 2 gives add-friend. Any other case keeps the title that
		// setContentViewBase set in onCreate.
		switch (flags) {
		case 0:
			titleBar.setTitle(getString(R.string.new_chat_friend));
			break;
		case 1:
			titleBar.setTitle(getString(R.string.topbar_add_contact));

			break;
		case 2:
			if (titleType == 1) {
				titleBar.setTitle(getString(R.string.topbar_add_contact));
			} else if (titleType == 2) {
				titleBar.setTitle(getString(R.string.topbar_add_friend));
			}
			break;
		default:
			break;
		}

		// the last entry is a placeholder that is never submitted
		if (selectedMembers == null || selectedMembers.size() == 0) {
			selectedMembers = new ArrayList<ChatMember>();
			ChatMember member = new ChatMember("first");
			selectedMembers.add(member);
		}

		selectedAdapter = new AvatarGridAdapter(this);
		selectedAdapter.setDatas(selectedMembers);
		headerList.setAdapter(selectedAdapter);
		listView.setOnItemClickListener(this);
		submitButton.setOnClickListener(new BackClickListener(this));
		// Sets the initial button state, for example a count of 0 and a disabled button when only
		// the placeholder is present.
		updateSubmitState();
	}

	/**
	 * Refreshes the avatar strip, then smoothly scrolls it by 46 dp over 300 ms.
	 */
	final void refreshHeaderScroll() {
		selectedAdapter.notifyDataSetChanged();
		int scrollOffset = DensityUtil.dip2px(this, 46);
		headerList.smoothScrollBy(scrollOffset, 300);
	}

	@Override
	protected void onBackClick(View v) {
		// The result is set first, so the caller gets the current selection before the base class
		// handles the back click.
		setResultAndFinish(RESULT_OK);
		super.onBackClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.fragment_new_chat_create, 3,
				R.string.topbar_add_contact);
		Intent indent = getIntent();
		if (indent != null) {
			// The mode arrives in the intent's flag bits rather than in an extra.
			flags = indent.getFlags();
			titleType = indent.getIntExtra("titletype", 1);
			selectedMembers = indent.getExtras().getParcelableArrayList(
					"chat_member");
			if (flags == 2
					|| flags == 0) {
				group = (OrgGroup) indent.getSerializableExtra("group");
			}
		}
		connect = XingeApplication.getInstance().getXingeConnect();
		currentUser = UserDao.getInstance().queryUserByMobile(
				getApplicationContext(), UserPreferences.getMobile());
		// Defaults to 1. submitMembers uses it to choose where to go when nothing was picked.
		fromType = getIntent().getIntExtra("from", 1);
		// Runs after the intent is parsed, because it reads flags, titleType and selectedMembers.
		initViews();

		systemTitle.setDoubleClickListener(new FriendsDoubleClickListener(this));
	}

	final void refreshIfNeeded() {
		// Expects memberAdapter to have been created by setupAdapter.
		if (selectedMembers != null && selectedMembers.size() > 0) {
			memberAdapter.notifyDataSetChanged();
			selectedAdapter.notifyDataSetChanged();
			updateSubmitState();
		}
	}

	final void updateSubmitState() {
		if (selectedMembers != null) {
			// Example: the placeholder plus three picked friends gives size 4 and a count of 3,
			// which enables the button and shows 3 in its text. The placeholder alone gives 0 and
			// disables the button.
			selectedCount = selectedMembers.size() - 1;
			if (selectedCount > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}

			submitButton.setText(String.format(
					getString(R.string.new_confirm_create_contact_tips),
					selectedCount));
		}
	}

	final void submitMembers() {
		// Without a connection only a failure toast is shown, and nothing is sent.
		if (!NetworkUtils.isConnected(context)) {
			toaster.makeText(R.drawable.my_info_modify_failure, getString(R.string.net_error));
		} else {
			showDialog();
			// Fewer than two entries means only the placeholder is present. When fromType is 1 it
			// opens the main activity with radio 2; otherwise it opens the member manager for the
			// group.
			if (selectedMembers.size() < 2) {
				if (fromType == 1) {
					AppNavigator.getInstance().gotoMainActivityByRadio(
							context, 2);
				} else {
					AppNavigator.getInstance().gotoMemberManagerActivity(
							context, group);
				}
			} else {
				List<UserInfo> userInfos = new ArrayList<UserInfo>();
				// The loop stops before the last entry, so the placeholder never becomes a
				// UserInfo.
				for (int i = 0; i < selectedMembers.size()
						- 1; i++) {
					ChatMember crm = selectedMembers
							.get(i);
					UserInfo userInfo = new UserInfo();
					userInfo.setuID(crm.getUserId());
					userInfo.setMobile(crm.getPhone());
					userInfo.setName(crm.getNameNotNull());
					userInfos.add(userInfo);
				}
				// Profiles are written locally before the network request starts.
				saveProfilesToDb();
				OrganizationManager2.getInstance().addMemberFromFriends(
						context, group, userInfos);
			}
		}
	}

	/**
	 * Upserts a UserProfile row for each selected member that has both a non-empty jid and an
	 * image URL, and skips any member missing either. When nothing qualifies, no database call is
	 * made. Only jid, name, photo URL and the current time carry data; the other columns get empty
	 * strings, and sex gets "0".
	 */
	private void saveProfilesToDb() {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (ChatMember profile : selectedMembers) {
			if (!StringUtils.isNullOrEmpty(profile.getmJid())
					&& !StringUtils.isNullOrEmpty(profile.getmImageUrl())) {
				ContentValues value = new ContentValues();
				value.put("birthday", "");
				value.put("email", "");
				value.put("hobby", "");
				value.put("jid", profile.getmJid());
				value.put("sex", "0");
				value.put("lastUpdateDate",
						System.currentTimeMillis());
				value.put("name", profile.getmName());
				value.put("phone", "");
				value.put("photoUrl", profile.getmImageUrl());
				value.put("status", "");
				value.put("realname", profile.getmName());
				values.add(value);
			}
		}
		if (values.size() > 0) {
			ImDbFacadeUtil.InsertOrUpdateWithValues(
					XingeConnectTable.UserProfile.getTableName(), values);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView) {
			// List positions include the header, so friendMembers is indexed by position minus the
			// header count; with one header, position 3 maps to index 2.
			int headerCount = listView.getHeaderViewsCount();

			ChatMemberViewHolder holder = (ChatMemberViewHolder) view.getTag();
			// Rows whose check box is disabled ignore the click.
			if (holder.checkBox.isEnabled()) {
				holder.checkBox.toggle();
				ChatMember member = friendMembers.get(position - headerCount);
				// A starred member can appear more than once in friendMembers. Every entry with
				// the same jid gets the new checked state, and the whole list is redrawn so all
				// copies match.
				if (member.isStar()) {
					String jid = member.getmJid();
					for (ChatMember m : friendMembers) {
						String njid = m.getmJid();
						if (njid != null && njid.equals(jid)) {
							m.setChecked(holder.checkBox.isChecked());
						}
					}
					memberAdapter.notifyDataSetChanged();
				} else {
					member.setChecked(holder.checkBox.isChecked());
				}

				if (holder.checkBox.isChecked()) {
					// New picks go just before the trailing placeholder so it stays last; an empty
					// list gets the member at index 0.
					if (selectedMembers.size() >= 1) {
						selectedMembers.add(selectedMembers.size() - 1,
								friendMembers.get(position - headerCount));
					} else {
						selectedMembers.add(0,
								friendMembers.get(position - headerCount));
					}

					updateSubmitState();
					refreshHeaderScroll();
				} else {
					// Removal uses ChatMember equality and removes only the first matching entry.
					selectedMembers
							.remove(friendMembers.get(position - headerCount));
					updateSubmitState();
					refreshHeaderScroll();
				}
			}
		}
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key records the selection as the result before normal key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultAndFinish(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are removed here and re-added in onResume, so replies reach this activity only
		// while it is resumed.
		if (connect != null) {
			connect.removeServiceListener(this);
		}
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
	}

	@Override
	public void onOrgNetResponse(int ret, int type) {
		// Only type 7 replies are handled, and each closes the progress dialog. ret 0 shows the
		// first message and finishes; any other value shows the second message and keeps the
		// screen open.
		if (type == 7) {
			closeDialog();
			if (ret == 0) {
				ToastHelper.showToast(getApplicationContext(),
						getString(R.string.new_operator_not_susscess_tips));
				MemberAddFromFriendsActivity.this.finish();
			} else {
				ToastHelper.showToast(getApplicationContext(),
						getString(R.string.new_operator_susscess_tips));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (needLoad) {
			// Flags 0 and 2 load friends and flag 1 loads organization members. Any other value
			// loads nothing but still clears needLoad.
			switch (flags) {
			case 0:
			case 2: {
				LoadFriendsTask task = new LoadFriendsTask(this);
				task.execute();
				break;
			}
			case 1: {
				LoadOrgMembersTask task = new LoadOrgMembersTask(this);
				task.execute();
				break;
			}
			default: {
				break;
			}
			}
			needLoad = false;
		}

		if (connect != null) {
			connect.addServiceListener(this);
		}
		OrganizationManager2.getInstance().registerOrgNetListener(this);
	}

}
