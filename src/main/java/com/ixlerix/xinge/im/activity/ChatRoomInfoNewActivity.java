/*
 * Shows and edits a conversation's member list and settings. The chatRoomType value read in
 * onCreate (200, 201, 202 or 203) decides the layout, the footer rows, how members load and what
 * taps do. onCreate reads the arguments, initViews builds the avatar grid and its footer, and
 * loadDataAsync fills chatMembers on a background executor before posting a message to
 * updateHandler. Grid taps go through onItemClick to member cards, the member picker or removal,
 * and picker results come back through onActivityResult to be merged into chatMembers. Server
 * replies for creating, leaving and storing rooms arrive through callbacks and the registered
 * receiver, and several paths report changes to the caller with setResult.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.thread.XingeSingleThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChat;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.avatar.AvatarList;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.GridViewWithHeaderAndFooter;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.receiver.BulletinCompleteListener;
import com.ixlerix.xinge.im.receiver.CreateMucChatRoomReceiver;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.OrgMemberCmsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The activity is its own grid click listener and also the target for profile, multi-user chat and
 * room-creation callbacks, so server replies land on the methods below.
 */
public class ChatRoomInfoNewActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, IXingeConnect.ProfileQueryCallback,
		MultipleUserChat.Callback, MultipleUserChat.ChatRoomListener, BulletinCompleteListener {
	IXingeConnect xingeConnect = null;
	private TextView memberCountView;
	private LinearLayout memberDetailLayout;

	private RelativeLayout noticeLayout;
	private RelativeLayout clearHistoryLayout;
	Handler updateHandler = new RoomInfoHandler(this);
	private CheckBox storeCheckBox;
	/**
	 * Defaults to 200 until onCreate overwrites it from the arguments; almost every method
	 * switches on this value.
	 */
	private int chatRoomType = 200;
	// 1 while the avatar list is in remove mode
	private int itemMode = 0;
	/**
	 * Also starts at zero.
	 */
	private int pendingCount = 0;
	private RelativeLayout roomNameLayout;
	private SystemTitle systemTitle3 = null;
	private Button exitButton;
	private GridViewWithHeaderAndFooter gridView = null;
	private TextView roomNameText = null;
	private Bundle arguments = null;
	private XingeChatRoom chatRoom = null;
	private IXingeConnect connect = null;
	private String jid;
	private String roomName;
	private com.ixlerix.xinge.model.OrgMember singleMember;
	private int orgId;
	private int groupId;
	private List<OrgMember> orgMembers;
	private OrgGroup group;
	/**
	 * Backing list for the avatar grid. Member entries come first; grid positions at size and
	 * size+1 are treated as the two action tiles in onItemClick.
	 */
	ArrayList<ChatMember> chatMembers = new ArrayList<ChatMember>();
	private List<ChatMember> cachedMembers = null;
	private boolean loaded = false;
	private List<ChatMember> sendMembers;
	String chatRoomId = null;
	/**
	 * Member total shown in the title, computed by updateMemberCount as chatMembers.size() minus
	 * funcAvatarNum, and checked against the 100 and 1000 limits.
	 */
	int memberCount = 0;
	int flagCount = 0;
	/**
	 * Members collected for room creation in startConversation. It is initialised only for types
	 * 202 and 203.
	 */
	private ArrayList<ChatMember> selectedMembers;
	private String selfJid;
	private String selfName;
	private CreateMucChatRoomReceiver createRoomReceiver = new CreateMucChatRoomReceiver();
	/**
	 * Members passed in under the "parcellist" argument; loadMembersFromIntent copies them for
	 * type 200.
	 */
	private ArrayList<ChatMember> parcelMembers = null;
	private boolean isAdmin;
	/**
	 * JIDs already in the list. The member picker receives them under key_unmodify_jid_list; add
	 * paths append to the list and local removals take entries out.
	 */
	ArrayList<String> unmodifyJids = new ArrayList<String>();
	AvatarList avatarList;
	MultipleUserChat multiUserChat;
	private String roomSubject;
	private ArrayList<DialogItem> dialogItems;
	/**
	 * Lifetime of the room-creation countdown started in startConversation: 30000 ms with a 1000
	 * ms tick.
	 */
	private long timeoutMillis = 30000;
	private CountDownTimer countDownTimer;
	private LinearLayout topLayout;
	private LinearLayout notifyLayout;
	private CheckBox notifyCheckBox;
	private CheckBox setTopCheckBox;
	private String groupSendJson;
	boolean onlyShow = false;
	/**
	 * UIDs of members that have no avatar URL, either from the data or from the local avatar
	 * lookup.
	 */
	private ArrayList<String> avatarUids = new ArrayList<String>();
	CustomToast toaster;
	/**
	 * Id of the created room. It is set by complete() or by the receiver in onCompleteReceived and
	 * read by openChatRoomActivity.
	 */
	String roomId;
	/**
	 * Count of non-member tiles subtracted from chatMembers.size(). For example, 12 entries with a
	 * value of 2 gives memberCount 10.
	 */
	private int funcAvatarNum = 0;
	ArrayList<ChatMember> newMembers;

	/**
	 * What a remove tap does depends on the type. For 200 the server is asked to drop the member.
	 * For 202 and 203 the list is edited only locally and the new list is handed back through
	 * setResult.
	 */
	private void removeMember(int position) {
		if (!StringUtils.isNullOrEmpty(chatRoomId)) {
			// Records the room as the current target before any dialog or server call starts.
			ChatState.targetPath = chatRoomId;
		}

		switch (chatRoomType) {
		case 200:
			// Only entries flagged as removable react; other taps in remove mode do nothing here.
			if (chatMembers.get(position).isRemove()) {
				String jid = chatMembers.get(position).getmJid();
				// Removing yourself is treated as leaving the group, so a confirmation dialog is
				// shown instead of a kick request.
				if (ImUtils.isSelf(jid)) {
					showDeleteGroupDialog();
				} else {
					showNoCancelDialog();
					// The blocking dialog is shown first. If leaveChatRoom reports no network it
					// is closed right away, because no callback will arrive to close it.
					if (!leaveChatRoom(jid, new RemoveMemberCallback(this, jid, position))) {
						closeNoCancelDialog();
					}
				}
			}

			break;
		case 202:
		case 203:
			if (chatMembers.get(position).isRemove()) {
				// The entry is taken out of chatMembers and moved into selectedMembers with its
				// subMember flag set.
				ChatMember removeMember = chatMembers.remove(position);
				removeMember.setSubMember(true);
				String jid = removeMember.getmJid();
				unmodifyJids.remove(jid);
				selectedMembers.add(removeMember);
				// orgMembers is trimmed at the same index only when that index exists, so the two
				// lists are removed in step.
				if (orgMembers != null && position < orgMembers.size()) {
					orgMembers.remove(position);
				}
				avatarList.notifyDataSetChanged();
				updateMemberCount();
				Logger.iForIm("TYPE_GROUP_SEND_ROOM_INFO set back result");
				Intent pIntent = new Intent();
				pIntent.putParcelableArrayListExtra("chat_member", chatMembers);
				// The caller receives the full current list, not just the change.
				setResult(RESULT_OK, pIntent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false without calling the server when there is no connection, so the caller can undo
	 * its UI state. Returns true once the leave request is sent; the outcome then arrives through
	 * the callback.
	 */
	private boolean leaveChatRoom(String jid, MultipleUserChat.Callback callback) {
		if (NetworkUtils.isConnected(context)) {
			multiUserChat.leaveRoom(chatRoomId, jid, callback);
		} else {
			toaster.makeText(R.drawable.toast_error, getString(R.string.network_unavailable));
			return false;
		}
		return true;
	}

	/**
	 * Leaves the room as the current user. Nothing happens when multiUserChat is null, and only a
	 * toast appears when offline.
	 */
	final void leaveRoom() {
		if (multiUserChat != null) {
			if (NetworkUtils.isConnected(context)) {
				// If the room is in the do-not-disturb map, that setting is cleared on the server
				// before leaving.
				if (ChatConstant.DisturbList.containsKey(chatRoomId)) {
					sendDisturbSetting(false);
				}
				int result;
				showNoCancelDialog();
				result = multiUserChat.leaveRoom(chatRoomId,
						DBSetting.get("com.ixlerix.user.current.user"), new LeaveRoomCallback(this));
				Logger.iForIm("result = " + result);
			} else {
				toaster.makeText(R.drawable.toast_error, getString(R.string.network_unavailable));
			}

		}
	}

	/**
	 * Members with a positive org id open the organisation member card. All other members get a
	 * roster ContactCard built from the list entry and opened in CardActivity with request code 1.
	 */
	private void openMemberCard(int position) {
		Bundle bundle;
		int orgId = chatMembers.get(position).getmOrgId();
		if (orgId > 0) {
			ChatMember member = chatMembers.get(position);
			OrgMember orgMember = new OrgMember();

			int orgid = member.getmOrgId();
			int uid = member.getUserId();
			orgMember = OrganizationManager.getInstance().queryMemberByUid(context, orgid, uid);
			// Falls back to an empty OrgMember when the lookup finds nothing, so the group query
			// below still gets a value.
			if (orgMember == null) {
				orgMember = new OrgMember();
			}
			List<GroupMember> groupMemberList = GroupMemberDao.getInstance().queryByMemeberId(context,
					orgMember.getMid());
			int groupId = 0;
			// Only the member's first group membership is used. With no memberships, group id 0 is
			// queried.
			if (null == groupMemberList || groupMemberList.size() <= 0) {
				groupId = 0;
			} else {
				groupId = groupMemberList.get(0).getGroupid();
			}
			List<OrgGroup> list = GroupDao.getInstance().queryGroupById(context, groupId);
			// No navigation happens when the group lookup is empty, and the method still returns
			// without opening the roster card.
			if (null != list && list.size() > 0) {
				AppNavigator.getInstance().gotoMemberCardActivity(context, "group_known", list.get(0),
						orgMember, "look");
			}
			return;
		}
		int uid = chatMembers.get(position).getUserId();
		bundle = new Bundle();
		ContactCard card = new ContactCard();
		card.setCardType(CardType.ROSTER_CARD);
		card.setName(chatMembers.get(position).getmName());
		// Fields missing from a ChatMember are set to empty strings instead of being left unset.
		card.setRealName("");
		card.setJid(ImUtils.uid2jid(uid));
		card.setUid(uid);
		card.setAvatar(chatMembers.get(position).getmImageUrl());
		card.setSex("");
		card.setSignature("");
		bundle.putSerializable("key_card_info", card);
		startActivityForResultBase(CardActivity.class, bundle, 1);

	}

	/**
	 * true stores the room as "groupchat", false deletes it. The result arrives on the save or
	 * delete callback, and nothing is sent when there is no connection.
	 */
	void storeChatRoom2(boolean add) {
		if (add) {
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect()
						.storeChatRoom("groupchat", chatRoomId, new ChatRoomSaveCallback(this));
			}
		} else {
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect()
						.deleteChatRoom("groupchat", chatRoomId, new ChatRoomDeleteCallback(this));
			}
		}
	}

	/**
	 * Needs chatRoomType, chatRoomId and chatRoom already set by onCreate, because the footer rows
	 * and checkbox states depend on them.
	 */
	private void initViews() {
		systemTitle3 = (SystemTitle) findViewById(R.id.system_title);
		memberCountView = (TextView) systemTitle3.findViewById(R.id.system_title_des);
		toaster = new CustomToast(this);
		avatarList = (AvatarList) findViewById(R.id.avatarlist);
		gridView = avatarList.getmGridview();
		gridView.setOnItemClickListener(this);

		// Read-only mode turns off the long-press that starts remove mode.
		if (onlyShow == true) {
			avatarList.cancleItemLongClickLisenter();
		}

		avatarList.setGridviewHeight();
		if (chatRoomType == 202) {
			avatarList.deleCurrentUserOff();
		} else {
			avatarList.deleCurrentUserOn();
		}
		LayoutInflater inflater = LayoutInflater.from(ChatRoomInfoNewActivity.this);
		View footerView = inflater.inflate(R.layout.chat_room_info_footer, null);
		topLayout = (LinearLayout) footerView.findViewById(R.id.roominfo_footerview_ll_top);
		notifyLayout = (LinearLayout) footerView.findViewById(R.id.roominfo_footerview_ll_notify);
		setTopCheckBox = (CheckBox) footerView.findViewById(R.id.chat_top_channel_item_cb);
		// Each checkbox is given its saved state before its listener is attached. That way the
		// initial setChecked does not fire the listener and send a change.
		if (!StringUtils.isNullOrEmpty(chatRoomId)) {
			String topStatus = ImDbFacade.queryTopStatus(chatRoomId);
			// A stored top status of "0" means not pinned; any other value shows the box checked.
			if (topStatus.equals(String.valueOf(0))) {
				setTopCheckBox.setChecked(false);
			} else {
				setTopCheckBox.setChecked(true);
			}
			setTopCheckBox.setOnCheckedChangeListener(new TopChatCheckedListener(this));
		}
		storeCheckBox = (CheckBox) footerView.findViewById(R.id.chat_room_info_item_cb);
		if (!StringUtils.isNullOrEmpty(chatRoomId)) {
			int isExist = ImDbFacade.isChatRoomExist(chatRoomId);
			// Checked when the local room record count is greater than zero.
			storeCheckBox.setChecked((isExist > 0));
			storeCheckBox.setOnCheckedChangeListener(new ChatRoomInfoChannelSwitchListener(this));
		}

		notifyCheckBox = (CheckBox) footerView.findViewById(R.id.chat_room_info_item_cb_notify);
		if (!StringUtils.isNullOrEmpty(chatRoomId)) {
			String notifyStatus = ImDbFacade.queryNotifyStatus(chatRoomId);
			// The notify box is inverted: a stored notify status of "0" shows checked.
			if (notifyStatus.equals(String.valueOf(0))) {
				notifyCheckBox.setChecked(true);
			} else {
				notifyCheckBox.setChecked(false);
			}
			notifyCheckBox.setOnCheckedChangeListener(new ChatRoomInfoTopSwitchListener(this));
		}

		switch (chatRoomType) {
		case 200:
			roomNameLayout = (RelativeLayout) footerView.findViewById(R.id.roominfo_footerview_rl_subject);
			roomNameLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.VISIBLE);
			memberDetailLayout = (LinearLayout) footerView.findViewById(R.id.roominfo_footerview_ll_member_detail);
			memberDetailLayout.setVisibility(View.VISIBLE);
			roomNameText = (TextView) footerView.findViewById(R.id.roominfo_footerview_tv_subject);
			// With no room object, roomSubject stays null and the subject text keeps its layout
			// default.
			if (chatRoom != null) {
				roomSubject = chatRoom.getRoomName();
				if (StringUtils.isNullOrEmpty(roomSubject)) {
					roomNameText.setText(getString(R.string.room_name_unset));
				} else {
					roomNameText.setText(roomSubject);
				}
			}
			break;
		case 201:
			systemTitle3.setTitle(roomName);
			noticeLayout = (RelativeLayout) footerView.findViewById(R.id.roominfo_footerview_rl_notice);
			noticeLayout.setVisibility(View.VISIBLE);
			clearHistoryLayout = (RelativeLayout) footerView.findViewById(R.id.roominfo_footerview_rl_Clear_record);
			clearHistoryLayout.setVisibility(View.VISIBLE);
			break;
		case 202:
			systemTitle3.showRightButton();
			// The right title button is given a width of 80, and it starts a conversation through
			// onExtraClick.
			systemTitle3.setRightButWidth(context, 80);
			systemTitle3.setRightText(getString(R.string.room_exit));

			exitButton = (Button) footerView.findViewById(R.id.room_info_button_exit);
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setText(getString(R.string.room_exit));
			break;
		default:
			break;
		}
		// Type 203 gets its own footer layout. The checkbox views above were looked up in the
		// regular footer, which is not attached for this type.
		if (chatRoomType != 203) {
			gridView.addFooterView(footerView);
		} else {
			View groupSendFooterView = inflater.inflate(R.layout.chat_room_info_group_send_footer, null);
			gridView.addFooterView(groupSendFooterView);
		}
	}

	/**
	 * Sends the "groupchat" setting with value "false" when add is true and "true" when it is
	 * false, always with 1 as the fourth argument. Nothing is sent without a connection.
	 */
	void sendDisturbSetting(boolean add) {
		if (add) {
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication
						.getInstance()
						.getXingeConnect()
						.sendSettingState("groupchat", chatRoomId, "false", 1,
								new DisturbEnableCallback(this));
			}
		} else {
			if (XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication
						.getInstance()
						.getXingeConnect()
						.sendSettingState("groupchat", chatRoomId, "true", 1,
								new DisturbDisableCallback(this));
			}
		}

	}

	private void buildClearHistoryDialog() {
		View textDialogView = LayoutInflater.from(this).inflate(R.layout.base_text_dialog, null);
		TextView subView = ((TextView) textDialogView.findViewById(R.id.base_text_dialog_item_text));
		subView.setText(R.string.dialog_clear_history);
		DialogItem clearHistory = new DialogItem(textDialogView, new ClearRecordsClickListener(this));
		// The list is cleared and reused on each call, so opening the dialog repeatedly does not
		// pile up duplicate items.
		if (dialogItems != null) {
			dialogItems.clear();
		} else {
			dialogItems = new ArrayList<DialogItem>();
		}
		dialogItems.add(clearHistory);
	}

	/**
	 * Clears stored messages only when a room id exists, then tells the caller through the
	 * clear_history result flag.
	 */
	final void clearChatHistory() {
		XingeChat chat = new XingeChat();
		if (chatRoomId != null) {
			chat.clearChatRecord(chatRoomId);
			ToastHelper.showToast(getApplicationContext(), getApplication().getResources()
					.getString(R.string.toast_history_cleared));
			Intent intent = new Intent();
			intent.putExtra("clear_history", true);
			setResult(RESULT_OK, intent);
		}
	}

	final void updateMemberCount() {
		// Subtracts the action tiles from the raw list size, then formats the count with a
		// type-specific string. Types 201 and others leave the title unchanged.
		memberCount = chatMembers.size() - funcAvatarNum;
		switch (chatRoomType) {
		case 200:
			memberCountView.setText(String.format(getString(R.string.room_member_count), memberCount));
			break;
		case 202:
			memberCountView.setText(String.format(getString(R.string.room_member_count_send), memberCount));
			break;
		case 203:
			memberCountView.setText(String.format(getString(R.string.room_member_count_org), memberCount));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the background thread started by loadDataAsync. Each branch fills chatMembers and
	 * posts a message to updateHandler for the UI update. Type 201 loads nothing here.
	 */
	final void loadMembers() {
		switch (chatRoomType) {
		case 200:
			loadMembersFromIntent();
			break;
		case 202:
			loadGroupMembers();
			break;
		case 203:
			// Members are parsed from the JSON passed in the arguments. If the result is null or
			// empty, the list stays as it was and no message is posted.
			sendMembers = OrgMemberCmsService.getInstance().paraseGroupSendJson(groupSendJson);
			if (sendMembers != null && sendMembers.size() > 0) {
				// orgId is set to -1 for this type.
				orgId = -1;
				chatMembers.clear();
				chatMembers.addAll(sendMembers);
				for (ChatMember member : chatMembers) {
					String jid = member.getmJid();
					if (!StringUtils.isNullOrEmpty(jid)) {
						unmodifyJids.add(jid);
						String url = member.getmImageUrl();
						// The local avatar store is checked only when the entry has no URL. A UID
						// goes into avatarUids only if both lookups are empty.
						if (StringUtils.isNullOrEmpty(url)) {
							String avatarUrl = ImDbFacade.queryAvatar(jid);
							if (StringUtils.isNullOrEmpty(avatarUrl)) {
								avatarUids.add(ImUtils.jid2uidString(jid));
							} else {
								member.setmImageUrl(avatarUrl);
							}
						}
					}
				}
				updateHandler.sendEmptyMessage(2);
			}
			break;
		default:
			break;
		}
	}

	private void loadDataAsync() {
		// Member loading runs off the UI thread; the UI is updated later through updateHandler
		// messages.
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new LoadMembersRunnable(this));
	}

	/**
	 * Unlike the type 203 branch, there is no local avatar lookup here: any member without a URL
	 * goes straight into avatarUids.
	 */
	private void loadMembersFromIntent() {
		if (parcelMembers != null) {
			chatMembers.clear();
			chatMembers.addAll(parcelMembers);
			for (ChatMember member : chatMembers) {
				String jid = member.getmJid();
				if (!StringUtils.isNullOrEmpty(jid)) {
					unmodifyJids.add(jid);
					String url = member.getmImageUrl();
					if (StringUtils.isNullOrEmpty(url)) {
						avatarUids.add(ImUtils.jid2uidString(jid));
					}
				}
			}
			updateHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds the type 202 list from organisation members. The current user always goes at index 0
	 * and the rest are sorted, then message 4 is posted (message 2 for type 203).
	 */
	private void loadGroupMembers() {
		selectedMembers = new ArrayList<ChatMember>();
		if (orgId > 0) {
			orgMembers = OrganizationManager.getInstance().getGMemberNoInvited(context, group);
		}
		// An empty member list gets the current user added, so the grid always has at least one
		// entry.
		if (orgMembers.size() == 0) {
			OrgMember myInfo = OrganizationManager.getInstance().queryCurrentUserByUid(context, orgId);
			orgMembers.add(myInfo);
		}
		// Going through a HashSet removes duplicate members but loses order; the sort further down
		// puts an order back.
		HashSet<OrgMember> h = new HashSet<OrgMember>(orgMembers);
		orgMembers.clear();
		orgMembers = new ArrayList<OrgMember>(h);

		// When exactly one member remains and it is the current user, that user's JID and name are
		// saved in selfJid and selfName.
		if (orgMembers.size() == 1) {
			OrgMember member = orgMembers.get(0);
			if (member != null) {
				String selfJidTemp = ImUtils.uid2jid(member.getUid());
				if (!StringUtils.isNullOrEmpty(selfJidTemp) && ImUtils.isSelf(selfJidTemp)) {
					selfJid = selfJidTemp;
					selfName = member.getName();
					Logger.iForIm("mJidSelf = " + selfJid + " mNameSelf = " + selfName);
				}
			}
		}

		chatMembers.clear();
		ChatMember chatMember = new ChatMember();
		boolean selfExists = false;
		for (OrgMember member : orgMembers) {
			ChatMember newMember = new ChatMember();
			String jid = ImUtils.uid2jid(member.getUid());
			Logger.iForIm("JID 0-----  " + jid);
			if (!StringUtils.isNullOrEmpty(jid)) {
				unmodifyJids.add(jid);
			}
			// The current user is built into a separate chatMember so the sort cannot move it. Its
			// name prefers getName over getRealName, while other members prefer getRealName.
			if (ImUtils.isSelf(jid)) {
				chatMember.setmJid(jid);
				String name = member.getName();
				if (StringUtils.isNullOrEmpty(name)) {
					name = member.getRealName();
				}
				chatMember.setmName(name);
				chatMember.setmPinyinName(member.getPyName());
				chatMember.setmOrgId(member.getOrgid());
				String avatarUrl = member.getPicture();
				chatMember.setmImageUrl(avatarUrl);
				selfExists = true;
			} else {
				newMember.setmJid(jid);
				String name = member.getRealName();
				if (StringUtils.isNullOrEmpty(name)) {
					name = member.getName();
				}
				newMember.setmName(name);
				newMember.setmPinyinName(member.getPyName());
				newMember.setmOrgId(member.getOrgid());
				String avatarUrl = member.getPicture();
				Logger.iForIm("avatarUrl 0-----  " + avatarUrl);
				newMember.setmImageUrl(avatarUrl);
				chatMembers.add(newMember);
			}

		}
		// Sorted before the current user is inserted at index 0, so the user stays first.
		Collections.sort(chatMembers);
		// If the current user was not among the org members, its entry is built from the local
		// user record found by the saved mobile number. The avatar is then fetched asynchronously
		// through MemberAvatarCallback.
		if (!selfExists && chatRoomType != 203) {
			UserDao dao = UserDao.getInstance();
			UserInfo userInfo = dao.queryUserByMobile(context.getApplicationContext(), UserPreferences.getMobile());
			String jid = ImUtils.uid2jid(userInfo.getuID());
			chatMember.setmJid(jid);
			chatMember.setmName(userInfo.getName());
			IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
			if (xingeConnect != null) {
				xingeConnect.getProfileProperty(jid, new MemberAvatarCallback(this, chatMember));
			}
		}

		// The current user's entry is added only if it got a JID, either from the loop or from the
		// fallback above.
		if (!StringUtils.isNullOrEmpty(chatMember.getmJid()) && chatRoomType != 203) {
			chatMembers.add(0, chatMember);
		}

		if (chatRoomType == 203) {
			updateHandler.sendEmptyMessage(2);
		} else {
			updateHandler.sendEmptyMessage(4);
		}

	}

	private void showDeleteGroupDialog() {
		String messageText = this.getString(R.string.dialog_delete_group);
		// Confirming goes through ConfirmDismissClickListener and cancelling through
		// DismissClickListener. The dialog is kept in progressDialog.
		progressDialog = DialogFactory.getDialogFactory().createDeleleGroupTipsDialog(this, messageText,
				new ConfirmDismissClickListener(this), new DismissClickListener(this));
		progressDialog.show();

	}

	/**
	 * Checks the member limit first. Then, depending on how many real other members there are, it
	 * opens a one-to-one chat, requests a new room, or opens a chat with yourself.
	 */
	private void startConversation() {
		// For type 202, admins may go up to 1000 members and everyone else up to 100. All other
		// types allow 1000. For example, a non-admin with 101 members gets only a toast.
		if (chatRoomType == 202) {
			if (isAdmin) {
				if (memberCount > 1000) {
					ToastHelper.showToast(context, getText(R.string.toast_room_limit_1000));
					return;
				}
			} else {
				if (memberCount > 100) {
					ToastHelper.showToast(context, getText(R.string.toast_room_limit_100));
					return;
				}
			}
		} else {
			if (memberCount > 1000) {
				ToastHelper.showToast(context, getText(R.string.toast_room_limit_1000));
				return;
			}
		}

		// The 30-second countdown starts before any branch. It is cancelled by complete, error,
		// onCompleteReceived's timeout path and onDestroy.
		countDownTimer = new ConversationCountDownTimer(this, timeoutMillis, 1000L);
		countDownTimer.start();
		String jid = null;
		String name = null;
		int count = 0;
		for (ChatMember member : chatMembers) {
			// Placeholder entries ("empty", "flag_add", "flag_remove", "first") and the current
			// user are left out. After the loop, jid and name hold the last counted member.
			if (!"empty".equals(member.getmJid()) && !"flag_add".equals(member.getmJid())
					&& !"flag_remove".equals(member.getmJid()) && !"first".equals(member.getmJid())
					&& !ImUtils.isSelf(member.getmJid())) {
				count++;
				jid = member.getmJid();
				name = member.getmName();
			}
		}
		if (count > 0) {
			// With exactly one other member, that member's one-to-one chat is opened. Nothing
			// happens if their JID or name is empty.
			if (count == 1) {
				if (!StringUtils.isNullOrEmpty(jid) && !StringUtils.isNullOrEmpty(name)) {
					Intent intentToConversation = new Intent(ChatRoomInfoNewActivity.this, MainActivity.class);
					intentToConversation.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intentToConversation.putExtra("which_activity", 0);
					intentToConversation.putExtra("is_swipe", true);
					intentToConversation.putExtra("chat_type", 0);
					intentToConversation.putExtra("jid", jid);
					intentToConversation.putExtra("name", name);
					startActivity(intentToConversation);
				}

			} else {
				showNoCancelDialog();
				group.getName();
				HashMap<String, Integer> groupMap = new HashMap<String, Integer>();
				// The room request carries the group's org and group ids. An empty subject is
				// passed.
				groupMap.put("orgID", group.getOrgId());
				groupMap.put("groupID", group.getId());
				Logger.iForIm("startConversation subject = " + "");
				int code = OrgMemberCmsService.getInstance().createMUCRoomChatMember(context, selectedMembers, groupMap,
						"");
				// A negative code means the request failed right away, so the blocking dialog is
				// closed. Otherwise the result comes through complete or the receiver.
				if (code < 0) {
					closeNoCancelDialog();
				}
			}

		} else {
			// With no other members, the chat opened is with the current user, whose name comes
			// from the local user record.
			selfJid = ImUtils.getSelfJid();
			UserDao dao = UserDao.getInstance();
			UserInfo info = dao.queryUser(context);
			selfName = info.getName();
			Intent intentToConversation = new Intent(ChatRoomInfoNewActivity.this, MainActivity.class);
			intentToConversation.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intentToConversation.putExtra("which_activity", 0);
			intentToConversation.putExtra("is_swipe", true);
			intentToConversation.putExtra("chat_type", 0);
			intentToConversation.putExtra("jid", selfJid);
			intentToConversation.putExtra("name", selfName);
			startActivity(intentToConversation);
		}
	}

	final void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Drops trailing entries beyond index+1, where index = size - funcAvatarNum, and returns index
	 * as the insert point for new members. For example, size 10 with funcAvatarNum 3 gives index
	 * 7, removes entry 9 and leaves funcAvatarNum at 2. With funcAvatarNum 2 nothing is removed
	 * and 8 is returned.
	 */
	final int trimExtraMembers() {
		int total = chatMembers.size();
		Logger.iForIm("total = " + total);
		Logger.iForIm("mFuncAvatarNum = " + funcAvatarNum);
		int index = total - funcAvatarNum;
		Logger.iForIm("index = " + index);
		for (int i = total - 1; i > index + 1; i--) {
			chatMembers.remove(i);
			funcAvatarNum--;
		}
		return index;
	}

	private void openSelectMembers() {
		if (!StringUtils.isNullOrEmpty(chatRoomId)) {
			ChatState.targetPath = chatRoomId;
		}

		// A tap on the add tile while in remove mode only leaves remove mode instead of opening
		// the picker.
		if (itemMode == 1) {
			avatarList.setItemNomal();
		} else {
			// Same member limits as startConversation.
			if (chatRoomType == 202) {
				if (isAdmin) {
					if (memberCount > 1000) {
						ToastHelper.showToast(context, getText(R.string.toast_room_limit_1000));
						return;
					}
				} else {
					if (memberCount > 100) {
						ToastHelper.showToast(context, getText(R.string.toast_room_limit_100));
						return;
					}
				}
			} else {
				if (memberCount > 1000) {
					ToastHelper.showToast(context, getText(R.string.toast_room_limit_1000));
					return;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("key_create_room_select", 1);
			bundle.putInt("chat_room_info_type", chatRoomType);
			switch (chatRoomType) {
			case 200:
				bundle.putStringArrayList("key_unmodify_jid_list", unmodifyJids);
				// Type 200 picker results return with request code 102 and are invited on the
				// server. Types 202 and 203 use code 2 and are merged locally in onActivityResult.
				startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 102);
				break;
			case 202:
			case 203:
				bundle.putStringArrayList("key_unmodify_jid_list", unmodifyJids);
				bundle.putBoolean("isAdmin", isAdmin);
				startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the new room by roomId in MainActivity and finishes this screen, so roomId must
	 * already be set.
	 */
	private void openChatRoomActivity() {
		Intent intent;
		intent = new Intent(ChatRoomInfoNewActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);
		intent.putExtra("chat_type", 1);
		intent.putExtra("chatRoomId", roomId);
		startActivity(intent);
		ChatRoomInfoNewActivity.this.finish();
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		startConversation();
	}

	@Override
	public void complete(String roomId) {
		this.roomId = roomId;
		Logger.iForIm("create chatroom complete mRoomId  = " + this.roomId);
		closeNoCancelDialog();
		cancelCountdown();
		if (chatRoomType == 202) {
			openChatRoomActivity();
		}
	}

	@Override
	public void error(XingeError xingeError, String arg1) {
		closeNoCancelDialog();
		cancelCountdown();
		int errorCode = xingeError.code();
		runOnUiThread(new ErrorDialogRunnable(this, errorCode));
	}

	@Override
	public void memberChanged(String roomid, int index) {
		avatarList.notifyDataSetChanged();
		closeNoCancelDialog();
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		// Uses the connection's multi-user chat when one exists, otherwise the XingeMUC instance,
		// the same fallback as onCreate.
		MultipleUserChat multipleUserChat = xingeConnect != null ? xingeConnect.getAsMultipleUserChat() : XingeMUC
				.getInstance();

		XingeChatRoom chatRoom = multipleUserChat.getMucChatRoom(chatRoomId);

		if (chatRoom != null && chatRoom.getData().isReadOnly()) {
			Intent intent = new Intent();
			intent.putExtra("kickout", true);
			setResult(RESULT_OK, intent);
			finish();
		}
		updateMemberCount();
	}

	@Override
	public void nameChanged(String mRoomId) {
		// Reads the room again so the subject shown matches the latest name; an empty or null name
		// shows the "unset" text.
		chatRoom = multiUserChat.getMucChatRoom(chatRoomId);
		if (chatRoom != null) {
			String roomName = chatRoom.getRoomName();
			if (roomName != null && !roomName.equals("")) {
				Logger.iForIm("nameChanged 111111 = " + roomName);
				roomNameText.setText(roomName);
			} else {
				roomNameText.setText(getString(R.string.room_name_unset));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		switch (chatRoomType) {
		case 200:
			// Registers the room listener again because onStop removed it while the child screen
			// was showing.
			multiUserChat.addChatRoomListener(chatRoomId, this);
			// Request 100 returns from the subject editor. The new subject is shown and also
			// passed back to the caller.
			if (RESULT_OK == resultCode && 100 == requestCode) {
				Bundle bundle = data.getExtras();
				String subject = bundle.getString("subject");
				intent = new Intent();
				intent.putExtra("subject", subject);
				setResult(RESULT_OK, intent);
				roomSubject = subject;
				roomNameText.setText(subject);
			} else if (RESULT_OK == resultCode && 102 == requestCode) {
				Bundle bundle = data.getExtras();
				// Request 102 returns the picked members. Their JIDs are marked as present before
				// the invite runs on XingeSingleThread, with the blocking dialog shown until it
				// finishes.
				newMembers = bundle.getParcelableArrayList("chat_member");
				for (ChatMember member : newMembers) {
					String jid = member.getmJid();
					if (!StringUtils.isNullOrEmpty(jid)) {
						unmodifyJids.add(jid);
					}
				}
				showNoCancelDialog();
				XingeSingleThread.execute(new InviteMembersRunnable(this));
			}
			break;
		case 202:
		case 203:
			// A cancelled picker returns no data for types 202 and 203, and the list is left
			// unchanged.
			if (data == null) {
				break;
			}
			switch (requestCode) {
			case 2:
				Bundle bundle1 = data.getExtras();
				ArrayList<ChatMember> mChatMembers = bundle1.getParcelableArrayList("chat_member");
				Logger.iForIm("GROUP_SEND_TEST backMembers size = " + mChatMembers.size());
				for (ChatMember chatMember : mChatMembers) {
					Logger.iForIm("onActivityResult name = " + chatMember.getmName());
					String jid = chatMember.getmJid();
					if (!StringUtils.isNullOrEmpty(jid)) {
						unmodifyJids.add(jid);
					}
				}
				// New members go in just before the trailing tiles that trimExtraMembers keeps,
				// and are also added to selectedMembers for room creation.
				int addIndex = trimExtraMembers();
				chatMembers.addAll(addIndex, mChatMembers);
				selectedMembers.addAll(mChatMembers);

				Logger.iForIm("TYPE_GROUP_SEND_ROOM_INFO set back result");
				Intent pIntent = new Intent();
				pIntent.putParcelableArrayListExtra("chat_member", chatMembers);
				setResult(RESULT_OK, pIntent);

				avatarList.notifyDataSetChanged();
				updateMemberCount();

				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	public void onChatRoomStore(View v) {
		boolean stored = false;
		// Flips the checkbox only when there is a connection and network. Its attached listener
		// then does the store or delete; otherwise a failure toast is shown.
		if (XingeApplication.getInstance().getXingeConnect() != null && NetworkUtils.isConnected(context)) {
			stored = !storeCheckBox.isChecked();
			storeCheckBox.setChecked(stored);
		} else {
			Toast.makeText(context, getString(R.string.toast_setting_failed), Toast.LENGTH_SHORT).show();
		}
	}

	public void onClearHistory(View v) {
		buildClearHistoryDialog();
		MultiLineDialogs.createMutilLineDialog(this, dialogItems);
	}

	@Override
	public void onCompleteReceived(String roomId) {
		Logger.iForIm("onCompleteReceived start");
		Logger.iForIm("roomid  = " + roomId);
		Logger.iForIm("mRoomId 1 = " + this.roomId);
		if (StringUtils.isNullOrEmpty(this.roomId)) {
			this.roomId = roomId;
		}
		Logger.iForIm("mRoomId 2 = " + this.roomId);
		// Only type 202 navigates to the room. With no id from either source, the attempt is
		// treated as timed out and a dialog is shown.
		if (!StringUtils.isNullOrEmpty(this.roomId)) {
			if (chatRoomType == 202) {
				openChatRoomActivity();
			}
		} else {
			closeNoCancelDialog();
			cancelCountdown();
			runOnUiThread(new TimeoutDialogRunnable(this));
		}
		Logger.iForIm("onCompleteReceived end");

	}

	public void onConversation(View v) {
		startConversation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		arguments = super.setupActivity(savedInstanceState);
		// The type decides the layout variant, which arguments are read and the later behaviour.
		// Type 202 needs a "group" argument because it reads the org and group ids from it.
		chatRoomType = arguments.getInt("chat_room_info_type");
		switch (chatRoomType) {
		case 200:
			super.setContentViewBase(R.layout.activity_chat_room_info, 3, R.string.title_chat_info);
			connect = XingeApplication.getInstance().getXingeConnect();
			if (connect != null) {
				multiUserChat = connect.getAsMultipleUserChat();
			} else {
				multiUserChat = XingeMUC.getInstance();
			}

			// The room object and its listener are set up only when a chatRoomId argument is
			// present.
			if (arguments != null && arguments.containsKey("chatRoomId")) {
				chatRoomId = arguments.getString("chatRoomId");
				chatRoom = multiUserChat.getMucChatRoom(chatRoomId);
				multiUserChat.addChatRoomListener(chatRoomId, this);
			}
			parcelMembers = arguments.getParcelableArrayList("parcellist");
			break;

		case 201:
			super.setContentViewBase(R.layout.activity_chat_room_info, 3, R.string.title_chat_info);
			jid = arguments.getString("jid");
			chatRoomId = arguments.getString("chatRoomId");
			roomName = arguments.getString("roomname");
			group = (com.ixlerix.xinge.model.OrgGroup) arguments.getSerializable("group");
			singleMember = (com.ixlerix.xinge.model.OrgMember) arguments.getSerializable("member");
			IXingeConnect profileConnect = XingeApplication.getInstance().getXingeConnect();
			if (profileConnect != null) {
				// Type 201 asks for the profile of the passed JID, with this activity as the
				// callback.
				profileConnect.getProfileProperty(jid, this);
			}
			break;
		case 202:
			super.setContentViewBase(R.layout.activity_chat_room_info, 4, R.string.title_chat_info);
			group = (com.ixlerix.xinge.model.OrgGroup) arguments.getSerializable("group");
			orgId = group.getOrgId();
			isAdmin = arguments.getBoolean("isAdmin");
			groupId = group.getId();
			break;
		case 203:
			super.setContentViewBase(R.layout.activity_chat_room_info, 3, R.string.title_group_send_info);
			group = (com.ixlerix.xinge.model.OrgGroup) arguments.getSerializable("group");
			groupSendJson = arguments.getString("key_group_send_json");
			onlyShow = arguments.getBoolean("only_show");
			if (group != null) {
				orgId = group.getOrgId();
				groupId = group.getId();
			}
			selectedMembers = new ArrayList<ChatMember>();
			break;

		default:
			break;
		}

		// If the room is listed in TmpConRoomIdMap, its entry in ChatState.attachmentMap is
		// removed.
		HashMap<String, String> chatRoomMap = ChatConstant.TmpConRoomIdMap;
		if (!StringUtils.isNullOrEmpty(chatRoomId) && chatRoomMap != null && chatRoomMap.size() > 0) {
			if (chatRoomMap.containsKey(chatRoomId)) {
				ChatState.attachmentMap.remove(chatRoomId);
			}
		}

		initViews();
		// For every type except 200, a blocking dialog covers the screen while members load.
		if (chatRoomType != 200) {
			showNoCancelDialog();
		}
		loadDataAsync();
		IntentFilter filter = new IntentFilter(XingePushNotificationType.CreateRoomComplete.getAlias());
		// The receiver forwards creation broadcasts to onCompleteReceived. It is unregistered in
		// onDestroy.
		createRoomReceiver.setReceivedListener(this);
		registerReceiver(createRoomReceiver, filter);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the list and stopping the dialog and countdown means no late callback can touch
		// a finished screen's UI state.
		if (chatMembers != null) {
			chatMembers.clear();
		}
		unregisterReceiver(createRoomReceiver);
		closeNoCancelDialog();
		cancelCountdown();
	}

	public void onExitButtonClick(View v) {
		showDeleteGroupDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.iForIm("onItemClick --- position = " + position);
		Logger.iForIm("onItemClick --- mChatMembers.size() = " + chatMembers.size());
		// Positions from 0 to size+1 are accepted: members come first, size is the add tile and
		// size+1 is the remove-mode toggle. Anything else is ignored.
		if (position >= chatMembers.size() + 2 || position < 0) {
			return;
		}
		if (parent == gridView) {
			if (position == chatMembers.size()) {
				if (!onlyShow) {
					// A tap on the add tile during remove mode leaves remove mode instead of
					// opening the picker.
					if (avatarList.isRemove()) {
						avatarList.setItemNomal();
					} else {
						openSelectMembers();
					}
				}
			} else if (position == chatMembers.size() + 1) {
				if (!onlyShow) {
					avatarList.changeItemMode();
				}
			} else {
				// In remove mode a member tap removes that member; otherwise it opens the member's
				// card.
				if (avatarList.isRemove()) {
					if (chatMembers.get(position).isRemove()) {
						removeMember(position);
					}
				} else {
					openMemberCard(position);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returning true consumes every long press, so it never falls through to item click.
		return true;
	}

	public void onNotify(View v) {
		boolean open = false;
		// Flipping the checkbox fires its attached listener, which sends the notify change.
		open = !notifyCheckBox.isChecked();
		notifyCheckBox.setChecked(open);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the addServiceListener call in onResume, so service events reach the
		// activity only while it is in the foreground.
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is recomputed on every resume, since the list may have changed while a child
		// screen was open.
		updateMemberCount();
		if (chatRoomType == 200 && chatRoomId != null) {
			// Removing before adding means the registration made in onCreate or onActivityResult
			// is not doubled by this call.
			multiUserChat.removeChatRoomListener(chatRoomId, this);
			multiUserChat.addChatRoomListener(chatRoomId, this);
		}
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the type under the same key that onCreate reads from its arguments.
		outState.putInt("chat_room_info_type", chatRoomType);
	}

	public void onSetTop(View v) {
		boolean set = false;
		// Flipping the checkbox fires TopChatCheckedListener, which applies the pin change.
		set = !setTopCheckBox.isChecked();
		setTopCheckBox.setChecked(set);

	}

	@Override
	protected void onStop() {
		super.onStop();
		switch (chatRoomType) {
		case 200:
			// Paired with addChatRoomListener in onCreate, onActivityResult and onResume.
			multiUserChat.removeChatRoomListener(chatRoomId, this);
			break;
		default:
			break;
		}
	}

	public void onSubjectClick(View v) {
		Bundle bundle = new Bundle();
		// The editor's result comes back as request 100 in onActivityResult.
		bundle.putString("roomName", roomSubject);
		bundle.putString("roomId", chatRoomId);
		startActivityForResultBase(ChatRoomNameUpdateActivity.class, bundle,
				100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the grid does not consume ends remove mode.
		if (avatarList.isRemove()) {
			avatarList.setItemNomal();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void profileQuery(ProfileBean bean) {
	}
}
