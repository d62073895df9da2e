/*
 * Lets the user pick chat members and then opens a single chat, creates a multi-user room,
 * forwards content, or hands the selection to a caller or to affair and topic member updates. The
 * selection lives in the application-wide XingeApplication.selectedMembers list. A placeholder
 * entry is added when that list is empty, and members passed in are inserted before it, so
 * counting code subtracts one. onCreate reads intent extras and sets the group size cap, onResume
 * rebuilds the menu rows and registers listeners, and row clicks launch sub-pickers or toggle
 * members. onActivityResult acts on the shared list, while room creation and affair or topic
 * updates finish later through the callback methods.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ContexualMenu;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.adapter.MemberListAdapter;
import com.ixlerix.xinge.im.adapter.MemberViewHolder;
import com.ixlerix.xinge.im.chatting.actions.ChatCardUtils;
import com.ixlerix.xinge.im.chatting.actions.ChatDialogHelper;
import com.ixlerix.xinge.im.chatting.actions.ChatImageSender;
import com.ixlerix.xinge.im.chatting.actions.FileUploadManager;
import com.ixlerix.xinge.im.chatting.control.BaseChatRoom;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;
import com.ixlerix.xinge.organization.activity.OrganizationSelectActivity;
import com.ixlerix.xinge.organization.adapter.SelectedMemberAdapter;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.schedule.activity.AffairChoseMemberActivity;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.activity.TopicChoseMemberListActivity;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员
 */
public class CreateRoomSelectActivity extends
		IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener,
		MultipleUserChat.Callback,AffairCallback, OnPostTopicCallback {

	/**
	 * 选择类型,1:选择行程,2:选择话题
	 */
	int choseType  = 0;
	// 群成员显示
	private MemberListAdapter memberAdapter;

	/**
	 * Strip of already chosen members, bound to the shared selection list; taps on it go to
	 * SelectedMemberItemClickListener.
	 */
	private HListView horizontalListView;
	private SelectedMemberAdapter selectedMemberAdapter;
	private Button confirmButton;

	/**
	 * Number of real selections, which is the shared list size minus the trailing placeholder,
	 * clamped at zero by updateConfirmButton.
	 */
	private int selectedCount = 0; // 当前已选择的人数

	private TextView titleView = null;
	private ContexualMenu contextMenu = null;
	private android.widget.RelativeLayout interceptLayout = null;
	private RelativeLayout rootLayout = null;

	/**
	 * Main list of menu rows plus candidate members; the positions its click listener reports
	 * include header views, which onItemClick subtracts.
	 */
	ScrollListView memberListView;

	/**
	 * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
	 */
	private static CreateRoomSelectActivity sInstance = null;
	
	/**
	 * Returns null when no instance is alive, so callers must check the result before using it.
	 */
	public static CreateRoomSelectActivity getInstance(){
		return sInstance;
	}

	// 是否显示创建公共群入口
	private boolean showCreateRoomItem;
	/**
	 * Created in initViews; startChat uses it for the no-network message, so initViews must have
	 * run first.
	 */
	private CustomToast toast;

	@Override
	public void finish() {
		// The shared selection is kept when the screen was opened for affair creation, so that
		// flow can still read it; every other use clears it when the screen closes.
		super.finish();
		//创建行程添加成员使用
		if(isCreateAffair == false){
			XingeApplication.clearSelectInfo();
		}
	}

	// 聊天类型
	int chatType = -1;
	// 转发消息id
	String msgId;

	String imageUrl;

	String imagePath;

	String text;

	String filePath;

	/**
	 * Holds whichever of the two transmit dialogs was shown last; both builders overwrite it.
	 */
	Dialog transmitDialog;

	private void showTransmitDialog(String title) {
		transmitDialog = DialogFactory.getDialogFactory()
				.createTransmitDialog(this, title,
						new DismissDialogClickListener3(this),
						new DialogExitClickListener(this));
		// Not cancelable, so the dialog can only be left through one of its two button listeners.
		transmitDialog.setCancelable(false);
		transmitDialog.show();
	}

	/**
	 * Same as showTransmitDialog, except that cancel uses DismissDialogCancelListener and confirm
	 * hands the bundle to DialogBundleClickListener.
	 */
	void showForwardDialog(String title, Bundle bundle) {
		transmitDialog = DialogFactory.getDialogFactory()
				.createTransmitDialog(this, title,
						new DismissDialogCancelListener(this),
						new DialogBundleClickListener(this, bundle));
		transmitDialog.setCancelable(false);
		transmitDialog.show();
	}

	/**
	 * The list is expected to end with one extra entry, so size counts only the entries before it.
	 * With exactly two counted entries, the loop looks for the current user and the other jid. For
	 * example, [A, self, extra] gives size 2, isHaveSelf true and jidSelected A, which opens a
	 * single chat with A. Two others without self, or three or more entries, lead to room creation
	 * instead.
	 */
	void startChat(ArrayList<ChatMember> members) {
		Logger.d("ForwardLog startChat = ");
		// A null list gives size 0, so neither branch runs and nothing happens.
		int size = members != null ? members.size() - 1 : 0;
		// 两人且包含自己时，取另一方的jid
		String jidSelected = null;
		ChatMember memberSelected = null;
		boolean isHaveSelf = false;
		if (size == 2) {
			for (ChatMember member : members) {
				String jid = member.getmJid();
				if (ImUtils.isSelf(jid)) {
					isHaveSelf = true;
				} else {
					// An entry with the literal jid "first" is never picked as the chat partner.
					if (!"first".equals(jid)) {
						jidSelected = jid;
						memberSelected = member;
					}
				}
			}
		}
		// Room path: more than one counted entry, with the current user not among them.
		if (size > 1 && !isHaveSelf) {
			Logger.d("ForwardLog startChat 1111 ");
			boolean isConnected = NetworkUtils.isConnected(this);
			if (isConnected) {
				String subjectStr = "";
				Logger.iForIm("HW_SET_ROOMNAME subjectStr = " + subjectStr);
				// Drops the trailing extra entry so that only counted members go into the room
				// request.
				members.remove(members.size() - 1);
				boolean isCreateRoom = OrgMemberCmsService.getInstance()
						.createMUCRoomChatMember(this, members, subjectStr);
				// The progress dialog is shown only when the request was accepted; the outcome
				// arrives later through complete or error.
				if (isCreateRoom) {
					showDialog();
				}
			} else {
				toast.makeText(R.drawable.icon_no_network,
						getString(R.string.label_please_check_network_better));
			}
		} else if (size > 0) {
			// Single-chat path: exactly one counted entry, or two where one is the current user.
			// The bundle carries the forwarded payload so MainActivity can open that chat with it.
			Logger.d("ForwardLog startChat 2222 ");
			Bundle bundle = new Bundle();

			// Each chatType copies only the field that onCreate read for it. Type 5 copies the
			// card fields, adding org_id only for organisation cards. Any other type falls back to
			// chat_type 0.
			if (chatType == 3) {
				bundle.putInt("chat_type", 3);
				bundle.putString("msg_id", msgId);
			} else if (chatType == 6) {
				bundle.putInt("chat_type", 6);
				bundle.putString("image_url", imageUrl);
			} else if (chatType == 7) {
				bundle.putInt("chat_type", 7);
				bundle.putString("image_path", imagePath);
			} else if (chatType == 9) {
				bundle.putInt("chat_type", 9);
				bundle.putString("text", text);
			} else if (chatType == 8) {
				bundle.putInt("chat_type", 8);
				bundle.putString("file_path", filePath);
			} else if (chatType == 13) {
				bundle.putInt("chat_type", 13);
				bundle.putString("file_path", filePath);
			} else if (chatType == 5) {
				bundle.putInt("chat_type", 5);
				bundle.putInt("type", type);
				bundle.putInt("invite_id", inviteId);
				if (type == ContactType.org.getId()) {
					bundle.putInt("org_id", orgId);
				}
				bundle.putString("cardJid", cardJid);
				bundle.putString("name", name);
				bundle.putString("real_name", realName);
				bundle.putString("avatar_url", avatarUrl);
				bundle.putString("mobile", mobile);
				bundle.putString("register", register);
				bundle.putString("sex", sex);
			} else
				bundle.putInt("chat_type", 0);
			// 只传递一个用户的数据
			if (isHaveSelf && jidSelected != null) {
				bundle.putString("jid", jidSelected);
			} else {
				bundle.putString("jid", members.get(0).getmJid());
			}

			// The "member" extra follows the same choice as "jid": the other participant when the
			// current user was in the pair, otherwise the first entry.
			Intent it = new Intent(this, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			it.putExtra("which_activity", 0);
			it.putExtra("is_swipe", true);
			it.putExtras(bundle);
			it.putExtra("member", new OrgMember(isHaveSelf && memberSelected != null ? memberSelected : members.get(0)));
			startActivity(it);

			// RESULT_OK tells the opening screen that a chat was started before this screen
			// closes.
			setResult(RESULT_OK);
			finish();
		}
	}

	String cardJid;
	String name;
	String realName;
	String avatarUrl;
	String mobile;
	int type;
	// 邀请id，判断好友名片
	int inviteId;
	int orgId;
	int groupId;
	private String register;
	private String sex;
	boolean isActive = false;
	// 创建群与操作群成员
	int createRoomMode;
	// 聊天室信息类型
	private int chatRoomInfoType;
	// 编辑类型判断是否管理员
	private boolean isAdmin;
	// 单聊对方的jid
	String singleChatJid;
	// 存储存在的成员Id
	ArrayList<String> unmodifyJids = new ArrayList<String>();

	private void initViews() {
		toast = new CustomToast(this);
		horizontalListView = (HListView) findViewById(R.id.hlv_member);
		horizontalListView
				.setOnItemClickListener(new SelectedMemberItemClickListener(
						this));
		selectedMemberAdapter = new SelectedMemberAdapter(CreateRoomSelectActivity.this);
		// Same placeholder guard as initSelectedMember; the placeholder is the entry that
		// updateConfirmButton and checkMemCountOverMaxLimit subtract.
		if (XingeApplication.selectedMembers.size() == 0) {
			SelectedMember seletePerson = new SelectedMember("first");
			XingeApplication.selectedMembers.add(seletePerson);
		}
		selectedMemberAdapter.setDatas(XingeApplication.selectedMembers);
		horizontalListView.setAdapter(selectedMemberAdapter);

		// 成员展示列表及操作
		memberListView = (ScrollListView) findViewById(R.id.sv_member);
		memberListView.setOnItemClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton
				.setOnClickListener(new CreateRoomSelectConfirmListener(this));
			// Scroll events of the member list are passed on through ScrollForwarder.
			memberListView.setOnScrollListener(new ScrollForwarder(this));
		// Passing true scrolls the selected strip so that its last item is shown.
		updateConfirmButton(true);
	}

	/**
	 * @param context
	 * @param totalSize
	 *            : 传进来时候要手动多加一个成员，默认添加默认"我"自己
	 */
	public static boolean checkMemCountOverMaxLimit(Context context,
			int totalSize) {
		boolean result = false;
		// Current selections (list size minus the placeholder) plus totalSize must stay within the
		// cap set in onCreate. Example: 4 entries (3 members plus the placeholder), totalSize 2
		// and a cap of 100 give 3 + 2 = 5, which is not over. The toast appears only when the cap
		// is exceeded.
		if (XingeApplication.selectedMembers.size() - 1 + totalSize > GroupMemberDao
				.getInstance().getMaxGroupMumber()) {

			ToastHelper.showToast(context,
					context.getText(R.string.tips_mumber_count_limit));

			result = true;
		}
		return result;
	}

	// 按已选列表同步成员的勾选状态
	final void syncCheckedState() {
		
		// Runs only when there is at least one selection entry; otherwise the check flags and
		// adapters are left unchanged.
		if (XingeApplication.selectedMembers != null
				&& XingeApplication.selectedMembers.size() > 0) {
			for (int i = 0; i < members.size(); i++) {
				ChatMember member = members.get(i);
				ArrayList<ChatMember> newList = covertDataType(XingeApplication.selectedMembers);
				// Each non-match sets false, and a match sets true and breaks. So the final flag
				// is true when any selected jid matches and false otherwise; an empty converted
				// list leaves the flag as it was.
				for (ChatMember chatMember : newList) {
					if (chatMember.getmJid().equals(member.getmJid())) {
						member.setChecked(true);
						break;
					} else {
						member.setChecked(false);
					}
				}
			}
						
			// Tells the adapter whether the screen serves an affair or topic flow, from either the
			// boolean extras or choseType 1 or 2.
			memberAdapter.setFromTopicOrSch((isTopic||isAffair||choseType==1||choseType==2));
			
			memberAdapter.notifyDataSetChanged();
			selectedMemberAdapter.notifyDataSetChanged();
			updateConfirmButton(false);
		}

	}

	public static ArrayList<ChatMember> covertDataType(
			List<SelectedMember> firstList) {
		ArrayList<ChatMember> newList = new ArrayList<ChatMember>();

		if (firstList != null) {
			for (int i = 0; i < firstList.size(); i++) {
				// Entries whose jid equals this literal are left out; a null input gives an empty
				// list.
				if (!"0@ixlerix.com".equals(firstList.get(i).getmJid()))
					newList.add(firstList.get(i).toChatMember());
			}
		}
		return newList;
	}

	
	

	private void scrollToLastSelected() {
		selectedMemberAdapter.notifyDataSetChanged();
		// After the refresh, scrolls the strip by 46 dp converted to pixels, over 300 ms.
		int delta = DensityUtil.dip2px(this, 46f);
		horizontalListView.smoothScrollBy(delta, 300);
	}

	private void updateConfirmButton(boolean scroll) {
		if (XingeApplication.selectedMembers != null) {
			selectedCount = XingeApplication.selectedMembers.size() - 1;// 不计末尾的默认项
			// A list holding only the placeholder gives 0, which disables the button and greys it;
			// a list of three gives 2 and enables it.
			if (selectedCount <= 0) {
				selectedCount = 0;
				confirmButton.setEnabled(false);
				confirmButton
						.setTextColor(getResources().getColor(R.color.x_gray5d));
			} else {
				confirmButton.setEnabled(true);
				confirmButton
						.setTextColor(getResources().getColor(R.color.x_blue));
			}
			if (scroll) {
				// 已选成员列表滚动到最后
				horizontalListView.setSelection(selectedCount);
			}
			// The current count is formatted into the button label.
			confirmButton.setText(String.format(
					getString(R.string.str_create_room),selectedCount));
		}
	}

	private void initMemberList() {
		memberAdapter = new MemberListAdapter(CreateRoomSelectActivity.this);
		memberAdapter.setDatas(members);
		// Jids already in the room go to the adapter as selectedJids, and the single-chat partner
		// as currentJid.
		memberAdapter.selectedJids = unmodifyJids;
		memberAdapter.currentJid = singleChatJid;
		memberListView.setAdapter(memberAdapter);
	}

	/**
	 * Public so other screens can make sure the shared list has its placeholder; it adds one only
	 * when the list is empty.
	 */
	public static void initSelectedMember() {
		if (XingeApplication.selectedMembers.size() == 0) {
			SelectedMember seletePerson = new SelectedMember("first");
			XingeApplication.selectedMembers.add(seletePerson);
		}
	}

	/**
	 * Passed as -1 to the GroupMemMixedSelectActivity add and remove helpers, and never changed in
	 * this class.
	 */
	private int selectedGroupIndex = -1;
	private final int contentLayoutId = R.id.bottom_separation_line;
	/**
	 * Set from the "creatAffair" extra; it stops finish from clearing the shared selection and
	 * lifts the group cap.
	 */
	private boolean isCreateAffair = false;
	boolean isAffair = false ;//表示是多人行程的入口
	boolean isTopic = false ;
	
	/**
	 * Intent extras are read first. The selection list, chat payload, mode fields and group cap
	 * must all be set before initViews and initMemberList, which read the shared list,
	 * unmodifyJids and singleChatJid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		sInstance = this;
		chatType = getIntent().getIntExtra("chat_type", -1);
		// chat_type 2 is the room-creation entry; every other value gets the forward title.
		if (chatType == 2) {
			setContentViewBase(R.layout.activity_create_room_select,
					3,
					R.string.create_room);
		}  else {
			setContentViewBase(R.layout.activity_create_room_select,
					3,
					R.string.xinge_select_forward_label);
		}

		createRoomMode = getIntent().getIntExtra(
				"key_create_room_select", 0);
		// Defaults to the friend card type; org_id is read only for organisation cards.
		type = getIntent().getIntExtra("type", ContactType.friend.getId());
		if (type == ContactType.org.getId()) {
			orgId = getIntent().getIntExtra("org_id", -1);
		}
		groupId = getIntent().getIntExtra("group_id", -1);
		cardJid = getIntent().getStringExtra("cardJid");
		name = getIntent().getStringExtra("name");
		realName = getIntent().getStringExtra("real_name");
		avatarUrl = getIntent().getStringExtra("avatar_url");
		mobile = getIntent().getStringExtra("mobile");
		inviteId = getIntent().getIntExtra("invite_id", -1);
		isCreateAffair = getIntent().getBooleanExtra("creatAffair", false);
		isTopic = getIntent().getBooleanExtra("topic", false);
		register = getIntent().getStringExtra("register");
		sex = getIntent().getStringExtra("sex");
		choseType = getIntent().getIntExtra("choseType", 0);
		// 保证已选列表中有默认项
		initSelectedMember();
		// 携带进来的成员加入已选列表，放在默认项之前
		if (getIntent().getExtras().containsKey("chat_member")) {
			 // Members passed in are inserted at size()-1, just before the placeholder, so it
			 // stays last; entries the list already contains are skipped.
			 List<ChatMember> memberList = getIntent().getExtras().getParcelableArrayList("chat_member");
			 if(memberList != null){
				 for (int j = 0; j < memberList.size(); j++) {
						SelectedMember member = new SelectedMember(memberList.get(j));
						if(!XingeApplication.selectedMembers.contains(member)){
							XingeApplication.selectedMembers.add(XingeApplication.selectedMembers.size() - 1,member);
						}
				 }
			 }	
		}
		
		if (chatType == 3) {
			msgId = getIntent().getStringExtra("msg_id");
		} else if (chatType == 2) {
			// Only chat_type 2 shows the public-room menu row in onResume.
			showCreateRoomItem = true;
		} else if (chatType == 6) {
			imageUrl = getIntent().getStringExtra("image_url");
		} else if (chatType == 7) {
			imagePath = getIntent().getStringExtra("image_path");
		} else if (chatType == 9) {
			text = getIntent().getStringExtra("text");
		} else if (chatType == 8) {
			filePath = getIntent().getStringExtra("file_path");
		} else if (chatType == 13) {
			filePath = getIntent().getStringExtra("file_path");
		}
		// Mode 1 edits an existing room, and its extras bring the room info type, the admin flag,
		// the partner jid and the jids already in the room.
		switch (createRoomMode) {
		case 1:
			// 聊天室信息类型
			chatRoomInfoType = getIntent().getIntExtra(
					"chat_room_info_type", -1);
			// 编辑类型判断是否管理员
			isAdmin = getIntent().getBooleanExtra("isAdmin", false);
			singleChatJid = getIntent().getStringExtra(
					"single_chat_room_jid");
			unmodifyJids = getIntent().getStringArrayListExtra(
					"key_unmodify_jid_list");
			break;
		default:
			break;
		}

		isAffair = getIntent().getBooleanExtra("affair", false);
		// The cap lives on the GroupMemberDao singleton, so the value set here stays in effect
		// after this screen. Affair and topic flows get 100000, and mode 0 gets 100. Mode 1 gets
		// 1000, except for info type 202, where only admins get 1000 and others get 100. Other
		// modes leave the cap as it was.
		if (isAffair || isCreateAffair || isTopic) {
			GroupMemberDao.getInstance().setMaxGroupMumber(100000);
		} else {
			switch (createRoomMode) {
			case 0:
				GroupMemberDao.getInstance().setMaxGroupMumber(100);
				break;
			case 1:
				int maxCount = 100;
				if (chatRoomInfoType == 202) {
					maxCount = isAdmin ? 1000 : 100;
				} else {
					maxCount = 1000;
				}
				GroupMemberDao.getInstance().setMaxGroupMumber(maxCount);
				break;
			default:
				break;
			}
		}
		// Fetched here; the listener is added to it in onResume and removed in onPause.
		xingeConnect = XingeApplication.getInstance()
				.getXingeConnect();
		initViews();
		initMemberList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if no newer instance has replaced it.
		if (sInstance == this) {
			sInstance = null;
		}
		// Matches the registrations made in onResume.
		AffairsManager.getInstance().unRegisterCallback(this);
		TopicManager.getInstance().unRegisterCallback(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onRestoreInstanceState, which runs after onCreate and so overrides the
		// value taken from the intent.
		outState.putInt("key_create_room_select", createRoomMode);
	}

	/**
	 * Builds a type-0 menu row; onItemClick recognises such rows by their label text.
	 */
	private ChatMember buildMenuMember(int resid, int icon) {
		ChatMember inviteMember = new ChatMember();
		inviteMember.setType(0);
		inviteMember.setmName(getString(resid));
		inviteMember.setImageResId(icon);
		return inviteMember;
	}

	List<ChatMember> members = new ArrayList<ChatMember>();

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume: menu rows in a fixed order, then the type-2 "show more" row,
		// and then LoadRecentMembersTask is started.
		members.clear();
		ChatMember createRoomLabel = new ChatMember();
		createRoomLabel.setType(0);
		createRoomLabel.setmName(getString(R.string.select_contact_create_room));
		createRoomLabel.setImageResId(R.drawable.xinge_incon_create_group);
		members.add(createRoomLabel);
		ChatMember menuForCard = new ChatMember();
		menuForCard.setType(0);
		menuForCard.setmName(getString(R.string.select_contact_select_card));
		menuForCard.setImageResId(R.drawable.xinge_incon_choose);
		members.add(menuForCard);
		// choseType 1 adds the affair picker row, and 2 adds the topic picker row.
		if(choseType==1){
			ChatMember ChatMember = buildMenuMember(R.string.choseAffair,R.drawable.chose_affair);
			members.add(ChatMember);
		}else if(choseType==2){
			ChatMember ChatMember = buildMenuMember(R.string.chose_topic,R.drawable.chose_topic);
			members.add(ChatMember);
		}
		
		
		if (showCreateRoomItem) {
			ChatMember menuCreatePubRoom = new ChatMember();
			menuCreatePubRoom.setType(0);
			menuCreatePubRoom
					.setmName(getString(R.string.select_contact_create_public_room));
			menuCreatePubRoom.setImageResId(R.drawable.xinge_incon_create_room);
			members.add(menuCreatePubRoom);
		}
		// 转发
		if (chatType == 3
				|| chatType == 7
				|| chatType == 12
				|| chatType == 8
				|| chatType == 9
				|| chatType == 13) {
			// Forwarding chat types get an extra row that opens the transmit dialog.
			ChatMember menuTransmitFirendGroup = new ChatMember();
			menuTransmitFirendGroup.setType(0);
			menuTransmitFirendGroup
					.setmName(getString(R.string.select_contact_transmit_friend_group));
			menuTransmitFirendGroup
					.setImageResId(R.drawable.xinge_incon_create_room);
			members.add(menuTransmitFirendGroup);
		}

		ChatMember menuShowMore = new ChatMember();
		menuShowMore.setType(2);
		menuShowMore.setmName(getString(R.string.select_contact_show_more));
		members.add(menuShowMore);

		// Registered again on each resume; they are unregistered in onDestroy, and the service
		// listener is removed in onPause.
		new LoadRecentMembersTask(CreateRoomSelectActivity.this).execute();
		AffairsManager.getInstance().registerCallback(this);
		TopicManager.getInstance().registerCallback(this);
		if(this.xingeConnect!=null){
			xingeConnect.addServiceListener(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		createRoomMode = savedInstanceState
				.getInt("key_create_room_select");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows are told apart by the text in their member_name view, compared with the same string
		// resources used to build them in onResume.
		if (parent == memberListView) {
			String name = ((TextView) view
					.findViewById(R.id.member_name)).getText()
					.toString();
			if (name.equals(getString(R.string.select_contact_create_room))) {
				Intent intent = new Intent(this, CreateRoomActivity.class);
				intent.putExtra("chat_room_info_type",
						chatRoomInfoType);
				intent.putExtra("isAdmin", isAdmin);
				intent.putExtra("key_create_room_select",
						createRoomMode);
				intent.putExtra("single_chat_room_jid", singleChatJid);
				intent.putStringArrayListExtra("key_unmodify_jid_list",
						unmodifyJids);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Affair, create-affair and topic flows are all passed together as the "topic"
				// extra.
				boolean isAffairTopic = isAffair || isCreateAffair || isTopic;
				intent.putExtra("affair", isAffair);
				intent.putExtra("topic", isAffairTopic);
				PreviewLauncher.startPreviewActivityForResult(context, intent, 0);

			} else if (name.equals(getString(R.string.select_contact_select_card))) {
				Intent intent = new Intent(this,
						OrganizationSelectActivity.class);
				intent.putExtra("chat_room_info_type",
						chatRoomInfoType);
				intent.putExtra("isAdmin", isAdmin);

				boolean isAffairTopic = isAffair || isCreateAffair || isTopic;
				intent.putStringArrayListExtra(OrganizationSelectActivity.EXTRA_EXISTING_INFO,
						unmodifyJids);
				// 直接创建群聊和聊天编辑成员
				intent.putExtra(OrganizationSelectActivity.EXTRA_PURPOSE, createRoomMode);
				intent.putExtra(OrganizationSelectActivity.EXTRA_CREATE_TOPIC, isAffairTopic);
				PreviewLauncher.startPreviewActivityForResult(CreateRoomSelectActivity.this, intent, 0);
			}else if (name.equals(getString(R.string.select_contact_create_public_room))) {
				Intent intent = new Intent(this,SelectMucActivity.class);
				PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
			}
			else if (name.equals(getString(R.string.chose_topic))) {
				// 选择话题

				Intent intent = new Intent(this,
						TopicChoseMemberListActivity.class);
				PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
			}
			else if (name.equals(getString(R.string.choseAffair))) {
				// 选择行程

				Intent intent = new Intent(this,
						AffairChoseMemberActivity.class);

				PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
			}
			else if (name.equals(getString(R.string.select_contact_transmit_friend_group))) {
				showTransmitDialog(getString(R.string.select_contact_transmit_friend_group));
			} else if (name.equals(getString(R.string.select_contact_show_more))){
			} else if (!checkMemCountOverMaxLimit(context, unmodifyJids.size() + 1)) {
				//点击群间离散选择
				final int count = memberListView.getHeaderViewsCount();
				MemberViewHolder holder = (MemberViewHolder) view.getTag();
				// Disabled check boxes and header positions are ignored.
				if (holder.checkBox.isEnabled() && position >= count) {
					final ChatMember member = members.get(position - count);
					holder.checkBox.toggle();
					member.setChecked(holder.checkBox.isChecked()); // 仅仅为了逻辑的统一
					if (holder.checkBox.isChecked()) {
						// Checking adds the member to the shared list and unchecking removes it by
						// jid; both paths refresh the button and scroll the strip.
						GroupMemMixedSelectActivity.addSelectdMember(
								new SelectedMember(member), selectedGroupIndex);
						updateConfirmButton(true);
						scrollToLastSelected();
					} else {
						GroupMemMixedSelectActivity.removeFromSelect(
								member.getmJid(), selectedGroupIndex);
						updateConfirmButton(true);
						scrollToLastSelected();
					}
				}
			}
		}
	}

	/**
	 * Builds a room controller from the bundle, plus dialog, upload and image helpers on it, then
	 * picks the payload by chatType. Type 3 sends msg_id, 7 sends image_path, 8 and 13 send
	 * file_path, and 9 and 12 send text; any other type sends an empty string. The screen then
	 * closes with RESULT_OK.
	 */
	void forwardMessage(Bundle bundle) {
		BaseChatRoom chatRoom = ChatCardUtils.createRoomContronl(
				bundle, getApplicationContext());
		ChatDialogHelper dialog = new ChatDialogHelper(context,
				chatRoom.getChatroom());
		FileUploadManager uploader = new FileUploadManager(context,
				chatRoom.getChatroom());
		ChatImageSender sender = new ChatImageSender(context,
				chatRoom.getChatroom());
		String toSendStr = "";
		switch (chatType) {
		case 3:
			toSendStr = bundle.getString("msg_id");
			break;
		case 7:
			toSendStr = bundle.getString("image_path");
			break;
		case 8:
			toSendStr = bundle.getString("file_path");
			break;
		case 13:
			toSendStr = bundle.getString("file_path");
			break;
		case 9:
		case 12:
			toSendStr = bundle.getString("text");
			break;
		}

		dialog.ForwardDialogFuc(chatType, toSendStr, uploader, sender);

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Receives room-creation results posted by complete and error: what 1 carries the group jid
	 * and what 2 carries the error.
	 */
	Handler handler = new CreateRoomSelectHandler(this);

	/**
	 * 创建行程时带成员用到的
	 */
	void updateAffair2(ArrayList<AffairMember> members) {
		// An empty Affair is sent along with the member list; the outcome arrives in
		// onPostAffairBack as request type 4, which closes the progress dialog.
		Affair affair = new Affair();
		DialogUtils.showProgressDialog(this);
		AffairsManager.getInstance().updateAffair(affair, members, null);
	}
	
	/**
	 * 发表话题时，添加成员用到的
	 */
	void updateTopicMember2(ArrayList<ChatMember>  members) {
		// The outcome arrives in onPostTopicBack as request type 1002, which closes the progress
		// dialog.
		DialogUtils.showProgressDialog(this);
		TopicManager.getInstance().updateTopicMember(members,context);
	}

	@Override
	public void complete(String groupJid) {
			// The jid is not handled here but posted to the handler, so follow-up work runs on the
			// handler's thread.
			Message msg = handler
					.obtainMessage(1,
							groupJid);
			handler.sendMessage(msg);

	}

	@Override
	public void error(XingeError msg, String jid) {
		// The dialog is closed before the error is posted as what 2.
		closeDialog();
		Message msg2 = handler.obtainMessage(
				2, msg);
		handler.sendMessage(msg2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child screen that returns no Intent changes nothing here, whatever its result code.
		if (data == null) {

			return;
		}
		if (requestCode == 0) {
			data.getExtras();
			// RESULT_CANCELED with data acts on the current shared selection; RESULT_OK only
			// refreshes the strip and the button.
			if (resultCode == RESULT_CANCELED) {
				
				
					ArrayList<ChatMember> newList = covertDataType(XingeApplication.selectedMembers);
					switch (createRoomMode) {
					// Mode 0 refreshes the strip, then opens a chat or a room from the converted
					// selection through startChat.
					case 0:
						selectedMemberAdapter.notifyDataSetChanged();
						updateConfirmButton(true);
						startChat(newList);
						break;
					case 1:
						
						// In mode 1 the selection goes to an affair or topic member update, or
						// back to the caller as the "chat_member" extra.
						if(isAffair){//参加人更新的 场景
							ArrayList<ChatMember> newList2 = covertDataType(XingeApplication.selectedMembers);
							ArrayList<AffairMember> updated = AffairsManager.getInstance().addMember(newList2);
							updateAffair2(updated);
						}else if(isTopic){
							updateTopicMember2(covertDataType(XingeApplication.selectedMembers));
						}
						else{
							Intent arg = new Intent();
							//去除成员数组中，最后一个默认成员项“我”
							newList.remove(newList.size() - 1);
							// The single-chat partner is appended as a type-1 member, with its org
							// id set to 0 when it is not a friend.
							if(!StringUtils.isNullOrEmpty(singleChatJid)){
								ChatMember mem = new ChatMember();
								mem.setType(1);
								mem.setmJid(singleChatJid);
								boolean isFriend = ImDbFacade.isMyFriendByUid(ImUtils.jid2uidString(singleChatJid));
									Logger.iForIm("HW_ADD_CHAT_MEMBER jid = " + singleChatJid + " isMyFriend = " + isFriend);
								if (!isFriend) {
									mem.setmOrgId(0);
								}
								newList.add(mem);
							}
							arg.putParcelableArrayListExtra("chat_member", newList);
							setResult(RESULT_OK, arg);
							finish();
						}
						break;
					}
				

			} else if (resultCode == RESULT_OK) {
				selectedMemberAdapter.notifyDataSetChanged();
				updateConfirmButton(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the service listener here pairs with onResume adding it back.
		closeDialog();
		if(xingeConnect!=null){
			xingeConnect.removeServiceListener(this);
		}
	}

	@Override
	public void onTransferFile(AffairsRequest req, FileTransfer obj) {

	}

	@Override
	public void onPostAffairBack(AffairsRequest req, AffairsResponse ret) {
		// Only request type 4 is handled, matching updateAffair2. After a 300 ms sleep the
		// progress dialog is closed; success closes the screen, and failure shows the mapped
		// schedule error text and keeps the screen open.
		if(req.reqtype() == 4){
			SystemClock.sleep(300);
			int err = ret.error();
			String errMsg = ret.errmsg();
			DialogUtils.closeProgressDialog();
			if (err == 0) {
				//成功
				finish();
			} else {
				//失败
				ToastHelper.makeText(getApplicationContext(), CallbackMessages.getSchCallBackMsg(context, err, errMsg)).show();
			}
		}
	}

	@Override
	public void onPostTopicBack(TopicRequest req, TopicResponse ret) {
		// Only request type 1002 is handled, matching updateTopicMember2. Failure text comes from
		// CallbackMessages.getCallBackMsg rather than the schedule variant.
		if(req.reqtype() == 1002){
			SystemClock.sleep(300);
			int err = ret.error();
			String errMsg = ret.errmsg();
			DialogUtils.closeProgressDialog();
			if (err == 0) {
				//成功
				finish();
			} else {
				//失败
				ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, err, errMsg)).show();
			}
		}
	}

	/**
	 * Assigned in onCreate; the null checks in onResume and onPause cover the case where the
	 * application returns none.
	 */
	private IXingeConnect xingeConnect=null;
	@Override
	public void onTransferFile(TopicRequest req, FileTransfer ft) {
		
	}

}
