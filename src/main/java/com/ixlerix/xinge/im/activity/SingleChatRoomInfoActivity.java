/*
 * Info screen for a one-to-one chat, opened with the peer's jid, room id and name in its
 * arguments. It shows the peer's avatar and name, notification and pin toggles backed by
 * ImDbFacade, a clear-history dialog, and a button that picks members to turn the chat into a
 * group. The member selection comes back through onActivityResult with request code 100, which
 * either opens a single chat or asks OrgMemberCmsService to create a group room; the outcome
 * arrives in complete or error. The avatar comes from the local database first, then from profile
 * responses and profile query callbacks. Service and network listeners are registered in onResume
 * and removed in onPause.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.net.NetWorkProxy;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeConnect.ProfileQueryCallback;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChat;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.cms.OrgMemberCmsService;

import java.util.ArrayList;

/**
 * 单聊信息。
 * 
 */
public class SingleChatRoomInfoActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, ProfileQueryCallback,
		MultipleUserChat.Callback {

	/**
	 * Filled by loadAvatar or onResponse, and reused when building the user card and the member
	 * added for group creation.
	 */
	String avatarUrl;
	/**
	 * Null when the arguments lack chatRoomId; clearChatRecord then does nothing.
	 */
	String roomId = null;
	SimpleDraweeView avatarView = null;
	TextView nameText = null;

	private ImageButton addMemberButton = null;
	private CheckBox notifyCheckBox;
	private CheckBox topChatCheckBox;
	private SystemTitle titleBar;
	private CustomToast loadingDialog;
	private String jid = null;

	private String roomName = "";

	private Bundle arguments = null;
	private ArrayList<DialogItem> dialogItems;
	private ProfileBean profile = null;
	private IXingeConnect xingeConnect = null;
	private OrgGroup group;
	/**
	 * When its org id is positive, that id is copied onto the member added for group creation.
	 */
	private OrgMember member;
	private ChatMember newMember;

	/**
	 * 从本地获取头像地址。
	 */
	private void loadAvatar() {
		// Without a jid nothing is loaded. A cached url is shown at once. An empty one triggers a
		// server request instead, and onResponse sets the avatar from a successful profile
		// response with request code 8.
		if (!StringUtils.isNullOrEmpty(jid)) {

			avatarUrl = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(jid);
			if (StringUtils.isNullOrEmpty(avatarUrl)) {
				UserInfoRequest.getUserInfoFromSer(context, jid);
			} else {
				Uri uri = Uri.parse(avatarUrl);
				avatarView.setImageURI(uri);
			}
		}
	}

	private void initViews() {
		loadingDialog = new CustomToast(this);
		avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.chat_name);
		if (!StringUtils.isNullOrEmpty(roomName)) {
			nameText.setText(roomName);
		} else {
			nameText.setText("");
		}
		addMemberButton = (ImageButton) findViewById(R.id.button_add);
		addMemberButton.setOnClickListener(this);
		topChatCheckBox = (CheckBox) findViewById(R.id.top_chat_checkbox);
		notifyCheckBox = (CheckBox) findViewById(R.id.notify_checkbox);

		// roomId不为空时，初始化通知状态
		if (!StringUtils.isNullOrEmpty(roomId)) {
			String status = ImDbFacade.queryNotifyStatus(roomId);
			if (status.equals(String.valueOf(0))) {
				notifyCheckBox.setChecked(true);// 0代表启用通知
			} else {
				notifyCheckBox.setChecked(false);
			}
		}
		// Attached only after setChecked, so restoring the stored state does not fire the change
		// handler.
		notifyCheckBox.setOnCheckedChangeListener(new ChatNotifyCheckedListener(this));

		// The pin state uses the opposite mapping: 0 leaves the box unchecked and any other value
		// checks it. Unlike the notify query, this runs even when roomId is empty.
		if (ImDbFacade.queryTopStatus(roomId).equals(String.valueOf(0))) {
			topChatCheckBox.setChecked(false);
		} else {
			topChatCheckBox.setChecked(true);
		}
		// Attached after the initial state for the same reason as the notify listener.
		topChatCheckBox.setOnCheckedChangeListener(new ChatTopCheckedListener(this));
	}

	/**
	 * Rebuilds dialogItems to hold exactly one entry, a clear-records prompt whose click goes to
	 * SingleChatRoomClickListener. Clearing the reused list means repeated opens never stack
	 * prompts.
	 */
	private void prepareClearHistoryDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.dialog_normal_view, null);
		TextView textAlertView = (TextView) customView.findViewById(R.id.dialog_custom_text);
		textAlertView.setText(R.string.clear_records);
		DialogItem item = new DialogItem(customView, new SingleChatRoomClickListener(this));
		if (dialogItems != null) {
			dialogItems.clear();
		} else {
			dialogItems = new ArrayList<DialogItem>();
		}
		dialogItems.add(item);
	}

	/**
	 * 删除与其他人的聊天记录。
	 */
	final void clearChatRecord() {
		XingeChat singleChat = new XingeChat();
		// The toast and RESULT_OK are set only when a room id exists, so the caller learns of a
		// cleared history only when something was cleared.
		if (roomId != null) {
			singleChat.clearChatRecord(roomId);
			ToastHelper.showToast(getApplicationContext(), getApplication().getResources().getString(R.string.clear_record_success));
			setResult(Activity.RESULT_OK, new Intent());
		}
	}

	/**
	 * Builds a roster card from what this screen knows about the peer. The uid is derived from the
	 * jid, and sex and signature are left empty.
	 */
	private void openUserCard() {

		Bundle bundle = new Bundle();
		ContactCard contactCard = new ContactCard();
		contactCard.setCardType(CardType.ROSTER_CARD);
		contactCard.setName(roomName);
		contactCard.setRealName(roomName);
		contactCard.setJid(jid);
		contactCard.setUid(ImUtils.jid2uidInt(jid));
		contactCard.setAvatar(avatarUrl);
		contactCard.setSex("");
		contactCard.setSignature("");
		bundle.putSerializable("key_card_info", contactCard);
		openActivity(CardActivity.class, bundle);
	}

	// 群聊创建完成后进入群聊
	@Override
	public void complete(String id) {
		// Called once the group room exists: closes the progress dialog, brings MainActivity
		// forward on the new room with chat_type 1, and finishes with RESULT_OK.
		closeDialog();
		Intent intent = new Intent(SingleChatRoomInfoActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);
		intent.putExtra("chat_type", 1);
		intent.putExtra("chatRoomId", id);
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void error(XingeError xingeError, String errorMsg) {
		closeDialog();
		// The error dialog is skipped when the activity is already finishing, so no dialog is
		// shown on a closing screen.
		if (!context.isFinishing()) {
			DialogFactory.getDialogFactory().createGenericErrorDialog(context, xingeError.code()).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 100 is the member picker started from onClick.
			case 100:
				Bundle bundle = data.getExtras();
				ArrayList<ChatMember> members = bundle.getParcelableArrayList("chat_member");
				int size = members.size();
				// When the peer is the user's own jid and two members come back, the first one is
				// opened as a single chat with chat_type 0 instead of creating a group.
				if (ImUtils.isSelf(jid) && size == 2) {
					ChatMember cm = members.get(0);
					if (cm != null) {
						Bundle sessionBundle = new Bundle();
						sessionBundle.putInt("chat_type", 0);
						sessionBundle.putString("jid", cm.getmJid());
						sessionBundle.putString("name", cm.getmName());
						Intent intent = new Intent(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("which_activity", 0);
						intent.putExtra("is_swipe", true);
						intent.putExtras(sessionBundle);
						startActivity(intent);
					}
				} else {
					// Otherwise the peer joins the selected members, carrying member's org id when
					// it is positive. The room is created with an empty name only while the
					// network is connected; offline, a failure toast is shown and nothing is
					// created.
					if (member != null && member.getOrgid() > 0) {
						newMember = new ChatMember(jid, roomName, null, avatarUrl);
						newMember.setmOrgId(member.getOrgid());
					} else {
						newMember = new ChatMember(jid, roomName, null, avatarUrl);
					}
					members.add(newMember);
					if (NetWorkProxy.isConnected(this)) {
						String groupName = "";
						Logger.iForIm("HW_SET_ROOMNAME subjectStr = " + groupName);
						OrgMemberCmsService.getInstance().createMUCRoomChatMember(this, members, groupName);
						// The dialog stays up until complete, error or onPause closes it.
						showDialog();
					} else {
						loadingDialog.makeText(R.drawable.login_failure_im, getString(R.string.network_failure));
					}
				}
				break;
			}
		}
	}

	public void onAvatarClick(View view) {
		openUserCard();
	}

	public void onClearHistoryClick(View view) {
		prepareClearHistoryDialog();
		MultiLineDialogs.createMutilLineDialog(this, dialogItems);
	}

	@Override
	public void onClick(View view) {
		// The peer and self jids are sent as the unmodifiable list. The picker's result returns to
		// onActivityResult under request code 100.
		if (view == addMemberButton) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_create_room_select", 1);
			bundle.putString("single_chat_room_jid", jid);
			ArrayList<String> unModifyJids = new ArrayList<String>();
			unModifyJids.add(jid);
			unModifyJids.add(ImUtils.getSelfJid());
			bundle.putStringArrayList("key_unmodify_jid_list", unModifyJids);
			startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 100);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// setupActivity returns the arguments bundle. Without it, jid, roomId and roomName keep
		// their defaults.
		arguments = super.setupActivity(bundle);
		super.setContentViewBase(R.layout.activity_single_chat_room_info, 3, R.string.single_chat_info);

		if (arguments != null) {
			jid = arguments.getString("jid");
			roomId = arguments.getString("chatRoomId");
			roomName = arguments.getString("roomname");
			group = (OrgGroup) arguments.getSerializable("group");
			member = (OrgMember) arguments.getSerializable("member");

			Logger.iForIm("jid = " + jid + " roomId = " + roomId + " roomName = " + roomName);
		}
		titleBar = (SystemTitle) findViewById(R.id.title);
		titleBar.setTitle(getResources().getString(R.string.chat_info));
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		// initViews must run before loadAvatar, which writes into avatarView.
		initViews();
		loadAvatar();
	}

	public void onNotify(View view) {
		// Flipping the box fires ChatNotifyCheckedListener, the same path a tap on the box itself
		// takes.
		notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeDialog();
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
		NetManager.getInstance().unRegisterImNetListener(this);
	}

	@Override
	public void onResponse(Request request, Response response) {
		// Only request code 8 with error code 0 is handled, and the response is then cast to
		// ProfileBean. A bad avatar url is logged rather than thrown.
		if (request.getRequestCode() == 8) {
			if (response.getErrorCode() == 0) {
				profile = (ProfileBean) response;
				avatarUrl = profile.getAvatar();
				try {
					Uri uri = Uri.parse(avatarUrl);
					avatarView.setImageURI(uri);
				} catch (Exception e) {
					Logger.iForIm(e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
		NetManager.getInstance().registerImNetListener(this);
	}

	public void onTopChatClick(View view) {
		// Flipping the box fires ChatTopCheckedListener, as a direct tap would.
		topChatCheckBox.setChecked(!topChatCheckBox.isChecked());
	}

	@Override
	public void profileQuery(ProfileBean bean) {
		// A null bean is ignored; otherwise the bean is kept and the UI update runs on the main
		// thread through ProfileUpdateRunnable.
		if (bean != null) {
			profile = bean;
			XingeExecutor.executeOnMainThread(new ProfileUpdateRunnable(this, bean));
		}
	}
}
