/*
 * Runs one chat room screen, configured from the launch bundle. onCreate sets the layout, then
 * initPresenters parses the extras into chatType and roomControl and builds the dialog, file,
 * image and voice helpers around the room. Forward modes hand the shared content to
 * ChatDialogHelper and finish at once, without building views. Other modes bind the views and
 * start loading messages. Later refreshes all go through the static DataLoader tag: each event
 * method sets an action tag and then runs the list's pull-up task. Adapter rows call back through
 * ChatCallback for menus, copying, revoking and sharing, and results from child screens come back
 * through onActivityResult by request code.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.view.InterceptFrameLayout;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.adapter.ChatMessageAdapter;
import com.ixlerix.xinge.im.audio.PlaybackListener;
import com.ixlerix.xinge.im.chatitem.AudioItemView;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.chatting.actions.ChatCardUtils;
import com.ixlerix.xinge.im.chatting.actions.ChatDialogHelper;
import com.ixlerix.xinge.im.chatting.actions.ChatImageSender;
import com.ixlerix.xinge.im.chatting.actions.FileUploadManager;
import com.ixlerix.xinge.im.chatting.actions.GroupSendHelper;
import com.ixlerix.xinge.im.chatting.actions.VoicePlayer;
import com.ixlerix.xinge.im.chatting.control.BaseChatRoom;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.chatting.view.ChattingInputView;
import com.ixlerix.xinge.im.listener.ChatCallback;
import com.ixlerix.xinge.im.utils.ChatMessageAction;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.ImageLoader;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.pullloadmorelistview.DataLoader;
import com.ixlerix.xinge.pullloadmorelistview.PullLoadMoreListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ChatCallback so the ChatMessageAdapter, which is built with this activity as its
 * callback, can route row actions (long press, play, retry, revoke, share) back here.
 */
public class ChatRoomActivityNew extends IMServiceListenerBaseActivity implements ChatCallback {

	/**
	 * Written only by showFileFuc with the cached download path for the file being opened, and
	 * read only there.
	 */
	@SuppressWarnings("unused")
	private String localFilePath;
	/**
	 * 正在聊天的friend／bulletin／roomname的id
	 */
	String roomId = null;

	/**
	 * 正在聊天的friend／bulletin／roomname的jid
	 */
	String jid = null;

	/**
	 * Built by parseExtras from the launch bundle. Most later methods dereference it without a
	 * null check, so every non-forward path expects it to be set.
	 */
	BaseChatRoom roomControl = null;
	/**
	 * Integer mode taken from the "chat_type" extra. 3, 7, 8, 9, 12 and 13 are forward modes, 5
	 * and 6 open a dialog or preview on entry, and 10 and 11 are group-send views. showChatList
	 * moves 10 to 11, and parseExtras moves 2 to 11 for group-send rooms.
	 */
	int chatType;
	private Bundle bundleExtras;
	/**
	 * Filled by loadMessageContent from the bundle key that matches chatType: a message id, an
	 * image path, a file path or text.
	 */
	private String shareContent;
	private ChatCardInfo chatCardInfo;

	private ChatRoomUiCallbackSecondary chattingListener = new ChatRoomUiCallbackSecondary(
			this);
	/**
	 * Created lazily by acquireWakeLock and not reference counted, so a single release undoes any
	 * number of acquires.
	 */
	private PowerManager.WakeLock wakeLock;

	private GroupImageSendCallbackImpl imageListener = new GroupImageSendCallbackImpl(
			this);
	private GroupFileSendCallbackImpl fileListener = new GroupFileSendCallbackImpl(
			this);
	private ChatRoomAudioListener voiceListener = new ChatRoomAudioListener(
			this);
	private ChatInputCallbackImpl footerListener = new ChatInputCallbackImpl(
			this);

	private InterceptFrameLayout interceptLayout;

	/**
	 * Raw-typed list view that drives pullDownTask and pullUpTask, and whose adapter shows the
	 * DBChatMessage rows.
	 */
	PullLoadMoreListView<ArrayList<DBChatMessage>> listView;
	ChatMessageAdapter adapter;
	ChattingInputView inputView;
	LinearLayout grpSendLayout;
	LinearLayout grpSendContainer;
	TextView grpSendNameView;
	TextView grpSendCountView;

	private LinearLayout speakerTipLayout;
	private ImageView speakerTipIcon;
	private TextView speakerTipText;
	SystemTitle title;
	boolean loaded = false;

	private ChatRoomMessageListener messageListener = new ChatRoomMessageListener(
			this);
	boolean started = true;

	private ChatRoomMemberListener2 memberListener = new ChatRoomMemberListener2(
			this);

	private boolean fromSearch;
	int unreadMsgNum;
	private String cachedImageKey;
	String extraMessage;
	/**
	 * Empty until a number is stored; startDialActivity falls back to it, and startSMSDialActivity
	 * always uses it.
	 */
	String telNumber = "";
	private boolean groupSendFlag = false;

	GroupSendHelper groupSendPresenter = null;
	Dialog dialog;

	private GroupSendModeCallback groupSendListener = new GroupSendModeCallback(
			this);
	CustomToast toast;
	boolean retryFlag = false;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives chat room table
	 * changes while the screen is in the foreground.
	 */
	ChatRoomUnreadObserver contentObserver = new ChatRoomUnreadObserver(this);

	/**
	 * The two directions use separate loader instances so a pull-down and a pull-up can be
	 * attached independently; both read the shared DataLoader tag.
	 */
	MessageHistoryLoader pullDownTask = new MessageHistoryLoader(this);
	MessageHistoryLoader pullUpTask = new MessageHistoryLoader(this);
	/**
	 * Maps a file id to the local path reported by a finished download; the first path recorded
	 * for an id is kept.
	 */
	private Map<String, String> downloadedFiles = new HashMap<String, String>();
	FileUploadManager filePresenter;
	ChatImageSender imagePresenter;
	VoicePlayer voicePresenter;
	ChatDialogHelper chatPresenter;
	PopupMenuWindow popupMenu;
	View touchView;

	/**
	 * Converts the message's chat type into the type string sent with a revoke request. For
	 * example, GROUP becomes "groupchat" and NATIVE becomes "chat"; any other type, such as
	 * GROUP_SEND, yields an empty string.
	 */
	private String getChatTypeName(XingeMessage message) {
		String chatTypeName = message.getChatType().name();
		String chatTypeString = "";
		if (XingeChatType.BULLETIN.name().equalsIgnoreCase(chatTypeName))
			chatTypeString = "bulletin";
		else if (XingeChatType.NATIVE.name().equalsIgnoreCase(chatTypeName))
			chatTypeString = "chat";
		else if (XingeChatType.GROUP.name().equalsIgnoreCase(chatTypeName))
			chatTypeString = "groupchat";
		return chatTypeString;
	}

	/**
	 * Applies the result of the room info screen. The extras are checked in a fixed order and only
	 * the first one present is applied: kickout, then subject, then added or removed members. A
	 * rename also refetches group rooms, and a member change retitles with member_count, which
	 * defaults to 0.
	 */
	private void handleIntent(Intent data) {
		if (data != null && data.hasExtra("kickout")) {
			boolean kickout = data.getBooleanExtra("kickout", false);
			if (kickout) {
				title.removeRightButton();
			}
		} else if (data != null && data.hasExtra("subject")) {
			String subject = data.getStringExtra("subject");
			Logger.iForIm("HW_SUBJECT subject = " + subject);
			roomControl.setmRoomName(subject);
			updateTitle();
			if (roomControl.getChatType().equals(XingeChatType.GROUP)) {
				roomControl.getMutipleChatRoom(roomId);
			}
		} else if (data != null
				&& (data.hasExtra("add_other") || data
						.hasExtra("remove_other"))) {
			int member_count = data.getIntExtra("member_count", 0);
			title.setTitle(roomControl.getChatTitle(member_count));
		}
	}

	/**
	 * Opens ShowImageActivity with request 105; when confirmed, the result reaches
	 * imagePresenter.RequestCode_SendImageFromLastPhoto. The camera path passes true as
	 * "save_pic", and the gallery and image_url paths pass false.
	 */
	void showPreview(Uri uri, boolean isToDelete) {
		ChatState.isPreviewing = false;
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putExtra("pic", uri.toString());
		intent.putExtra("state", true);
		intent.putExtra("save_pic", isToDelete);

		startActivityForResult(intent, 105);
	}

	/**
	 * A null card does nothing. The shown name falls back to the real name when the card name is
	 * null or empty.
	 */
	private void showSendCardDialog(final ChatCardInfo chatCardInfo) {
		if (chatCardInfo != null) {
			String cardName = chatCardInfo.getmCardName();
			String showName = StringUtils.isNullOrEmpty(cardName) ? chatCardInfo
					.getmCardRealName() : cardName;

			dialog = DialogFactory.getDialogFactory().createSendCardDialog(
					this, showName, getString(R.string.dialog_send_card),
					new DismissDialogClickListener2(this),
					new CardDialogClickListener(this, chatCardInfo));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Uses the older text-only android.text.ClipboardManager. Null or empty content leaves the
	 * clipboard unchanged.
	 */
	private void copyToClipboard(String content) {
		ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (!StringUtils.isNullOrEmpty(content)) {
			clip.setText(content);
		}
	}

	/**
	 * Builds the peer or room JID for a revoke request from the stored room id. Bulletin and group
	 * ids get their service domain appended, and native ids lose the "(NATIVE)" marker, so
	 * "abc(NATIVE)" becomes "abc". Other chat types get an empty string.
	 */
	private String getRoomJid(XingeMessage message) {
		String chatTypeName = message.getChatType().name();
		String roomJid = "";
		if (XingeChatType.BULLETIN.name().equalsIgnoreCase(chatTypeName))
			roomJid = message.getData().getRoomId() + "@bulletin.ixlerix.com";
		else if (XingeChatType.NATIVE.name().equalsIgnoreCase(chatTypeName))
			roomJid = message.getData().getRoomId()
					.replace("(NATIVE)", "");
		else if (XingeChatType.GROUP.name().equalsIgnoreCase(chatTypeName))
			roomJid = message.getData().getRoomId() + "@conference.ixlerix.com";
		return roomJid;
	}

	/**
	 * Posts the change to the UI thread, so callers on other threads can use it without touching
	 * views directly.
	 */
	private void setScreenOn(boolean on) {
		runOnUiThread(new ToggleViewVisibilityTask(this, on));

	}

	/**
	 * Must run after parseExtras and after voicePresenter is created, because it reads
	 * roomControl, and initSpeakerViews reads voicePresenter. A read-only room hides the title's
	 * right button.
	 */
	private void initViews() {
		boolean readonly = this.bundleExtras
				.getBoolean("chatroom_readonly");

		title = (SystemTitle) findViewById(R.id.systemtitle);
		title.isShowRightBtn(!readonly);

		initSpeakerViews();
		interceptLayout = (InterceptFrameLayout) findViewById(R.id.intercept);
		// Touch interception starts enabled, and ChatRoomTouchInterceptor2 receives the
		// intercepted events.
		interceptLayout.toggleIntercept(true);
		interceptLayout
				.setOnInterceptCallback(new ChatRoomTouchInterceptor2(this));

		listView = (PullLoadMoreListView) findViewById(R.id.pull_refresh_list);
		adapter = new ChatMessageAdapter(this,
				new ArrayList<DBChatMessage>(), this);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(new ChatHistoryLoadListener(this));

		inputView = (ChattingInputView) findViewById(R.id.edit_layout);
		inputView.setChatParam(roomId, roomControl.getChatroom());
		inputView.setParentView(getWindow().getDecorView());
		inputView.setOnChattingFooterLinstener(footerListener);
		// roomControl decides whether the edit panel is hidden; the flag is passed straight to the
		// input view.
		boolean isEdit = roomControl.ishiddenEditPannel();
		inputView.ishiddenEditPannel(isEdit);

		initGroupSend();
	}

	/**
	 * Only modes 10 and 11 bind the group-send views. Any other mode leaves grpSendContainer and
	 * groupSendPresenter null, so the group-send callbacks depend on one of these two modes having
	 * run here.
	 */
	private void initGroupSend() {
		grpSendLayout = (LinearLayout) findViewById(R.id.GroupSendInfo);
		// 群发聊天时以群成员列表显示
		if (chatType == 10) {
			initGroupSendViews();
			groupSendPresenter.initGrpSendShowView(roomControl.getmGroup());
		}
		// 群发输入时以输入框显示
		else if (chatType == 11) {
			initGroupSendViews();
			inputView.showGrpSendButton();
		}
	}

	/**
	 * Card sending is hidden in group-send mode. The presenter is created once and reused if this
	 * runs again.
	 */
	private void initGroupSendViews() {
		grpSendContainer = (LinearLayout) findViewById(R.id.GroupSendContiner);
		grpSendNameView = (TextView) findViewById(R.id.GroupSendName);
		grpSendCountView = (TextView) findViewById(R.id.GroupSendCount);

		inputView.hiddenBtnCard();
		if (groupSendPresenter == null) {
			groupSendPresenter = new GroupSendHelper(context,
					roomControl.getChatroom());
			groupSendPresenter.initGrpSendListener(groupSendListener);
		}
	}

	/**
	 * Speaker mode 0 plays through the loudspeaker: the title icon is removed and the volume keys
	 * control the music stream. Mode 1 plays through the earpiece: the earpiece icon is shown and
	 * the volume keys control the voice-call stream. Any other value leaves both unchanged.
	 */
	private void initSpeakerViews() {

		touchView = findViewById(R.id.touch_view);
		touchView.setOnTouchListener(new TouchConsumeListener(this));
		speakerTipLayout = (LinearLayout) findViewById(R.id.speakerView);
		speakerTipIcon = (ImageView) findViewById(R.id.microView);
		speakerTipText = (TextView) findViewById(R.id.speak_or_ear);

		int speakerMode = voicePresenter.initSpeakerMode();

		if (speakerMode == 0) {
			title.removeRightImage();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else if (speakerMode == 1) {
			title.setRightImage(R.drawable.speaker_ear_title);
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
	}

	// 返回群发聊天列表
	final void showChatList() {
		// Leaves the member-list view (10) for the group-send input view (11). It relies on
		// grpSendContainer, which initGroupSendViews bound earlier.
		chatType = 11;
		listView.setVisibility(View.VISIBLE);
		grpSendContainer.setVisibility(View.GONE);
		inputView.isGrpSendInputView(false);
		title.showRightButton();
		title.setRightButtonImage(R.drawable.btn_bulletin, getString(R.string.title_chat_info));
	}

	/**
	 * Runs only when roomControl shows message status. The uid comes from roomId with the native
	 * suffix removed; when that leaves nothing, it comes from jid. The same call also starts the
	 * lookup of the peer's phone number.
	 */
	private void checkOnlineStatus() {
		Logger.iForIm("roomControl.isShowMsgStatus() = "
				+ roomControl.isShowMsgStatus());
		if (roomControl.isShowMsgStatus()) {
			String uid = null;
			if (!StringUtils.isNullOrEmpty(roomId)) {
				uid = roomId.replace("@xinge.com(NATIVE)", "");
			}
			if (StringUtils.isNullOrEmpty(uid) && !StringUtils.isNullOrEmpty(jid)) {
				uid = ImUtils.jid2uidString(jid);
			}
			UserInfoRequest.checkOnlineStatus(context, uid, 3);
			// 加载好友的手机号
			chatPresenter.GetTelNumBySuc(jid);		}
	}

	/**
	 * Each forward mode reads its own bundle key: 8 and 13 share "file_path", and 9 and 12 share
	 * "text". Any other mode leaves shareContent unchanged.
	 */
	private void loadMessageContent() {
		switch (chatType) {
		case 3:
			// 消息转发
			shareContent = bundleExtras
					.getString("msg_id");
			break;
		case 7:
			// 图片转发
			shareContent = bundleExtras.getString("image_path");
			break;
		case 8:
			// 文件转发
			shareContent = bundleExtras.getString("file_path");
			break;
		case 9:
		case 12:
			// 文本转发
			shareContent = bundleExtras.getString("text");
			break;
		case 13:
			shareContent = bundleExtras.getString("file_path");
			break;
		}
	}

	/**
	 * Marks the chat as paused and finishes right after the hand-off, so forward modes never run
	 * initViews and the view fields stay unset.
	 */
	private void forwardAndFinish() {
		ChatState.isPaused = true;

		loadMessageContent();
		chatPresenter.ForwardDialogFuc(chatType, shareContent, filePresenter,
				imagePresenter);
		finish();
	}

	/**
	 * Lists the same modes that loadMessageContent handles, so every forward mode has content to
	 * load.
	 */
	private boolean isForwardable() {
		return chatType == 3
				|| chatType == 7
				|| chatType == 9
				|| chatType == 12
				|| chatType == 8
				|| chatType == 13;
	}

	/**
	 * Clearing AudioItemView.playNext before stopping keeps playback from moving on to the next
	 * audio item. The wake lock taken by playAudioFile is released here.
	 */
	final void stopPlaying() {
		Logger.iForIm("stopPlaying");
		releaseWakeLock();
		AudioItemView.playNext = false;
		voicePresenter.stopMedia();
	}

	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Bright-screen lock with ON_AFTER_RELEASE, so the screen stays lit a little after release.
	 * Each audio play calls this, and one release in stopPlaying is enough because counting is
	 * off.
	 */
	final void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
							"ChattingActivity");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	/**
	 * A non-admin closes this screen with RESULT_OK; the return value tells the caller whether to
	 * go on.
	 */
	final boolean checkAdminOrExit() {
		// 如果自己不是管理员，直接返回前一界面
		boolean isAdmin = roomControl.checkIsAdmin();
		if (!isAdmin) {
			setResult(RESULT_OK);
			finish();
		}
		return isAdmin;
	}

	/**
	 * Compares the content height with the height interceptLayout recorded. A recorded 0 means
	 * nothing was recorded, so the answer is false. With a recorded 1200, a content height of 700
	 * or 1200 counts as shrunk and 1300 does not.
	 */
	final boolean isLayoutShrunk() {
		boolean shrunk = false;
		if (interceptLayout.getOldHeight() != 0) {
			int oldHeight = interceptLayout.getOldHeight();
			if (findViewById(android.R.id.content).getHeight() <= oldHeight) {
				shrunk = true;
			}
		}
		return shrunk;
	}

	final void wakeScreen() {
		setScreenOn(true);
	}

	/**
	 * wakeScreen and turnOnScreen differ only in the flag they pass to setScreenOn: true for
	 * wakeScreen, false here.
	 */
	final void turnOnScreen() {
		Logger.d("SCREEN... turnOnScreen ... ");
		setScreenOn(false);
	}

	/**
	 * Closes the voice timer first. The null check covers paths where initSpeakerViews never ran.
	 */
	final void hideSpeakerModeTip() {
		Logger.iForIm("HW_SENSOR hideSpeakerModeTip ");
		voicePresenter.closeTimer();
		if (speakerTipLayout != null
				&& speakerTipLayout.getVisibility() == View.VISIBLE) {
			speakerTipLayout.setVisibility(View.GONE);
		}
	}

	final void showEarpieceTip() {
		speakerTipLayout.setVisibility(View.VISIBLE);
		speakerTipIcon.setImageResource(R.drawable.speaker_ear_list);
		speakerTipText.setText(R.string.tip_earpiece_mode);
	}

	final void showSpeakerTip() {
		speakerTipLayout.setVisibility(View.VISIBLE);
		speakerTipIcon.setImageResource(R.drawable.speaker_normal_list);
		speakerTipText.setText(R.string.tip_speaker_mode);
	}

	final void updateUiOnMainThread() {
		runOnUiThread(new ShowNoticeTask(this));
	}

	/**
	 * 文档下载的KEY保存
	 * 
	 * @param data
	 */
	public void FileDownload_RequestCode(Intent data) {
		String localPath = data.getStringExtra("localPath");
		String fileId = data.getStringExtra("fileId");

		if (!downloadedFiles.containsKey(fileId)) {
			downloadedFiles.put(fileId, localPath);
		}
	}

	@Override
	protected void onExtraClick(View view) {
		// Acts only while the input view reports voice-record focus. Native rooms use request 102
		// and other rooms use 104; both results reload messages, and 104 also applies
		// handleIntent.
		if (inputView.isVoiceRecordFocus()) {
			Bundle paramer = roomControl.getRightBtnParamer();
			int requestCode;
			if (roomControl.getChatType().equals(XingeChatType.NATIVE)) {
				requestCode = 102;
			} else {
				requestCode = 104;
			}
			startActivityForResultBase(roomControl.getRightBtn2Class(),
					paramer, requestCode);

		}
	}

	/**
	 * The order matters. context must be assigned before CustomToast and the network check,
	 * parseExtras must run before the helpers that take roomControl.getChatroom(), and
	 * voicePresenter must exist before initViews. Mode 10 loads no messages because it shows the
	 * member list. When XingeApplication.enabled is set, onStart does the first load and clears
	 * the flag instead.
	 */
	void initPresenters() {
		NetManager.getInstance().registerImNetListener(this);
		// Display the toast if Connection is lost.
		context = this; // BaseActivity.context is an Activity

		toast = new CustomToast(this);
		if (!NetworkUtils.isConnected(context)) {
			toast.makeText(R.drawable.toast_error,
					getString(R.string.network_unavailable));
		}

		parseExtras();
		chatPresenter = new ChatDialogHelper(context, roomControl.getChatroom());
		chatPresenter.initChattingListener(this.chattingListener);
		filePresenter = new FileUploadManager(context,
				roomControl.getChatroom());
		filePresenter.initFileListener(fileListener);
		imagePresenter = new ChatImageSender(context, roomControl.getChatroom());
		imagePresenter.initImageListener(imageListener);

		voicePresenter = VoicePlayer.getInstance(ChatRoomActivityNew.this);
		voicePresenter.setVoiceRecordLinstener(voiceListener);

		if (isForwardable()) {
			forwardAndFinish();
		} else {
			unreadMsgNum = roomControl.getUnreadMsgNum();
			initViews();
			title.setTitle(roomControl.getRoomName());
			// Check the peer's online status
			checkOnlineStatus();
			loaded = true;
			if (chatType != 10) {
				if (XingeApplication.enabled) {
					// do nothing
				} else {
					onFirstLoad();
				}
			}
			// Added only on the non-forward path; onDestroy removes it.
			XingeMUC.getInstance().addMessageListener(messageListener);
			ChatState.sourcePath = roomId;
		}
	}

	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
		onBackPressed();
	}

	/**
	 * A null bundle leaves every field at its default, including chatType 0. Mode 5 asks to send
	 * the card from the intent, mode 6 previews "image_url", and mode 2 becomes 11 for group-send
	 * rooms. roomId and jid are only assigned when roomControl was built.
	 */
	void parseExtras() {
		if (bundleExtras != null) {
			extraMessage = bundleExtras.getString("EXTEAR_MESSAGE");
			cachedImageKey = bundleExtras.getString("CHATROOMACTIVITYcachedImageKey");
			fromSearch = bundleExtras.getBoolean("key_isfrom_search");
			chatType = bundleExtras.getInt("chat_type");
			roomControl = ChatCardUtils.createRoomContronl(bundleExtras, getApplicationContext());
			if (roomControl == null) {
				return;
			}
			switch (chatType) {
			case 5:
				ChatCardInfo cardInfo = new ChatCardInfo(getIntent());
				showSendCardDialog(cardInfo);
				break;
			case 6:
				showPreview(Uri.parse(bundleExtras
						.getString("image_url")), false);
				break;
			case 2:
				if (roomControl.getChatType().equals(XingeChatType.GROUP_SEND)) {
					chatType = 11;
				}
				break;
			default:
				break;
			}

			roomId = roomControl.getRoomId();
			jid = roomControl.getmJid();
		}
	}

	@Override
	public void copyImageMessage(XingeMessage message) {
		String localPathForFile = message.getLocalPathForFile();
		// The "IMAGE_COPY:" prefix marks the clipboard text as a local image path rather than
		// message text.
		copyToClipboard("IMAGE_COPY:" + localPathForFile);
	}

	@Override
	public void copyMessage(XingeMessage message) {
		String content = message.getBody();
		copyToClipboard(content);
	}

	/**
	 * Builds the long-press menu from the message's content type. Group-send messages only get
	 * delete, copy is offered only for plain text, and file forwarding is offered only when the
	 * file exists locally. Each action's position comes from indexOf, and a missing action gives
	 * -1. The listener uses these positions to map the tapped row back to an action.
	 */
	@Override
	public void createTextPopUpDialog(final XingeMessage message) {
		popupMenu = new PopupMenuWindow(context, getWindow()
				.getDecorView());

		String title = getRoomName();
		
		// 设置标题和msgId
		popupMenu.setTitle(title);
		popupMenu.setMsgId(message.getMessageId());

		ArrayList<String> menus_all = new ArrayList<String>();
		ArrayList<String> menus = null;
		String deleteMenu = context.getApplicationContext().getResources()
				.getString(R.string.menu_delete);
		context.getApplicationContext().getResources()
				.getString(R.string.chat_menu_revoke);
		String copyText = context.getApplicationContext().getResources()
				.getString(R.string.menu_copy);
		String deleteMuchMenu = context.getApplicationContext().getResources()
				.getString(R.string.chat_menu_share);
		String forwardText = context.getApplicationContext().getResources()
				.getString(R.string.chat_menu_forward);
		String retryText = context.getApplicationContext().getResources()
				.getString(R.string.chat_menu_uplink);

		// The file path is attribute3 when set. Otherwise it is the storage directory joined with
		// the name parsed from the attribute2 JSON.
		String filePath = null;
		if (message.getData().getType().equals(XingeMessage.MessageContentType.file)) {
			filePath = message.getData().getAttribute3();
			if (StringUtils.isNullOrEmpty(filePath)) {
				String dir = StoragePaths.getXingeFilePath();
				String file = message.getData().getAttribute2();
				if (file != null) {
					MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile
							.fromJson(file);
					filePath = dir + "/" + embeddedFile.name;
				}
			}
		}

		if (XingeChatType.GROUP_SEND.equals(message.getChatType())) {
			menus_all.add(deleteMenu);
		} else {
			switch (message.getData().getType()) {
			case normal:
				menus_all.add(copyText);
				menus_all.add(deleteMuchMenu);
				menus_all.add(forwardText);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case audio:
				menus_all.add(deleteMuchMenu);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case image:
				menus_all.add(deleteMuchMenu);
				menus_all.add(forwardText);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case file:
				menus_all.add(deleteMuchMenu);
				File file = new File(filePath);
				if (file.exists()) {
					menus_all.add(forwardText);
				}
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case card:
				menus_all.add(deleteMuchMenu);
				menus_all.add(forwardText);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case other_emotion:
				menus_all.add(deleteMuchMenu);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case remind:
				menus_all.add(deleteMenu);
				ImageLoader.addDialogItem(menus_all, message);
				break;
			case normal_html:
				menus_all.add(deleteMuchMenu);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			case forward_html:
				menus_all.add(deleteMuchMenu);
				ImageLoader.addDialogItem(menus_all, message);
				menus_all.add(deleteMenu);
				break;
			default:
				break;
			}
		}

		// For a normal message with no extra items, the list is [copy, share, forward, delete],
		// giving indexCopy 0, indexDeleteMuch 1, indexForward 2 and indexDelete 3. Each item
		// ImageLoader.addDialogItem adds shifts indexDelete by one.
		int indexCopy = menus_all.indexOf(copyText);
		int indexDeleteMuch = menus_all.indexOf(deleteMuchMenu);
		int indexDelete = menus_all.indexOf(deleteMenu);
		int indexForward = menus_all.indexOf(forwardText);
		int indexRetry = menus_all.indexOf(retryText);

		menus = menus_all;

		popupMenu.setMenuData(menus);

		popupMenu.setObserver(new MessageActionMenuListener2(this, indexCopy,
				message, indexDelete, indexDeleteMuch, indexForward, indexRetry));

		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
	}

	/**
	 * Native chats get a three-item menu and other chats get two. The item count is passed so
	 * ContactPopupMenuListener can tell whether the extra first entry is present when it maps
	 * positions.
	 */
	@Override
	public void createUnReadPopUpDialog(final XingeMessage message) {
		final PopupMenuWindow popupmenu = new PopupMenuWindow(context, getWindow()
				.getDecorView());

		ArrayList<String> menus_all = new ArrayList<String>();
		ArrayList<String> menus = null;
		String delletemenu = context.getApplicationContext().getResources()
				.getString(R.string.contact_menu_delete);
		String delletemuchmenu = context.getApplicationContext().getResources()
				.getString(R.string.call_phone);
		String copytext = context.getApplicationContext().getResources()
				.getString(R.string.contact_menu_sms);

		if (XingeChatType.NATIVE.equals(message.getChatType())) {
			menus_all.add(delletemenu);
		}
		menus_all.add(delletemuchmenu);
		menus_all.add(copytext);

		int nums = menus_all.size();

		menus = menus_all;

		popupmenu.setMenuData(menus);

		popupmenu.setObserver(new ContactPopupMenuListener(this, nums, message));

		popupmenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);

	}

	/**
	 * Does nothing without a roomId. Both launch paths use request 108, which onActivityResult has
	 * no case for.
	 */
	@Override
	public void displayImage(XingeMessage xingeMessage) {
		if (!StringUtils.isNullOrEmpty(roomId)) {
			Intent intent = imagePresenter.ShowImage(xingeMessage, roomId);
			if (intent.getBooleanExtra("startflag", false)) {
				PreviewLauncher.startPreviewActivityForResult(this,
                        intent, 108);

			} else {
				startActivityForResult(intent,
						108);
			}
		}
	}

	@Override
	public void forwardMessage(XingeMessage xingeMessage) {

		Logger.d("ForwardLog xingeMessage = " + xingeMessage);
		Bundle bundle = new Bundle();
		bundle.putString("msg_id", xingeMessage.getMessageId());

		openActivity(ForwardActivity.class, bundle);
	}

	/**
	 * Returns the text shown in the title bar, which handleIntent can change, rather than asking
	 * roomControl.
	 */
	@Override
	public String getRoomName() {
		return title.getTitleMessage();
	}

	@Override
	public int getSoundLength() {
		return 0;
	}

	@Override
	public void gotoProfile(XingeMessage xingeMessage, boolean b) {

	}

	/**
	 * Matches on jid because nicknames can change or repeat.
	 */
	@Override
	public boolean isCurrentUser(XingeChatMember user) {
		// Note: We use jid to look for the user, rather than nickname.

		return ImUtils.isSelf(user.getJid());
	}

	@Override
	public void longPressAvatar(String nickname, String jid) {
		inputView.longPressAvatar(nickname, jid);
	}

	/**
	 * Only RESULT_OK is handled; any other result code is ignored whatever the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.iForIm("onActivityResult");
		Logger.iForIm("data = " + data);
		if (data != null) {
			Logger.iForIm("data getExtras = " + data.getExtras());
		}
		if (resultCode == RESULT_OK) {
			Logger.iForIm("resultcode==OK requestCode = " + requestCode);
			switch (requestCode) {
			case 2:
			case 112:
				if(data!=null){
					// An empty member list from the group-send editor returns to the chat list;
					// otherwise the helper applies the new members.
					ArrayList<ChatMember> backMembers = data.getExtras().getParcelableArrayList("chat_member");
					Logger.iForIm("GROUP_SEND_TEST backMembers size = " + backMembers.size());
					if (backMembers.size() == 0) {
						showChatList();
					} else {
						groupSendPresenter.RequestCode_GrpSendModify(backMembers);
					}
				}
				break;
			case 104:
				handleIntent(data);
				this.onIncomingMsg();
				break;
			case 103:
				chatCardInfo = new ChatCardInfo(data);
				showSendCardDialog(chatCardInfo);
				break;
			case 100:
				// A null file from savePic skips the preview. A non-null camera result goes
				// through preview request 105 with saving enabled.
				File f = PhotoUtils.savePic(data, context);
				if (f != null) {
					showPreview(Uri.fromFile(f), true);
				}
				break;
			case 101:
				Logger.iForIm("Resuming from Gallery Intent");
				if (data != null) {
					showPreview(data.getData(), false);
				}
				break;
			case 111:
				imagePresenter.RequestCode_SendImageFromGallery();
				break;
			case 105:
				imagePresenter.RequestCode_SendImageFromLastPhoto(data);
				break;
			case 109:
				if (filePresenter != null) {
					filePresenter.RequestCode_SendFiles(data);
				}
				break;
			case 106:
				inputView.RequestCode_SelectMember(data);
				break;
			case 110:
				FileDownload_RequestCode(data);
				break;
			case 102:
				this.onIncomingMsg();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * setupActivity returns the extras bundle. The layout must be set before initPresenters,
	 * because initViews looks up views by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundleExtras = super.setupActivity(savedInstanceState);
		super.setContentViewBase(R.layout.activity_chat_room,
				4,
				R.string.title_chat);
		initPresenters();
	}

	/**
	 * Sets the FIRSTLOAD tag before attaching both tasks so the loaders read that action on this
	 * first run.
	 */
	public void onFirstLoad() {
		DataLoader.setTag(ChatMessageAction.FIRSTLOAD);
		listView.attachPullDownTask(pullDownTask, false);
		listView.attachPullUpTask(pullUpTask, false);
	}

	/**
	 * Each event method sets a tag and then starts a pull-up. Because DataLoader.setTag is static,
	 * the tag is shared, so it must be set right before doPullUpTask for the loader to read the
	 * intended action.
	 */
	public void onIncomingMsg() {
		Logger.iForIm("onIncomingMsg");
		DataLoader.setTag(ChatMessageAction.INCOMINGMSG);
		listView.doPullUpTask();
	}

	public void onIncomingMsgStatus() {
		Logger.iForIm("onIncomingMsgStatus");
		DataLoader.setTag(ChatMessageAction.INCOMINGMSG_STATUS);
		listView.doPullUpTask();
	}

	public void onLoadMoreReconnect() {
		DataLoader.setTag(ChatMessageAction.LOADMORE_RECONNECT);
		listView.doPullUpTask();
	}

	public void onMarkSoundAsRead() {
		Logger.iForIm("onMarkSoundAsRead");
		DataLoader.setTag(ChatMessageAction.MARK_SOUND_AS_READ);
		listView.doPullUpTask();
	}

	public void onMemberChange() {
		Logger.iForIm("onMemberChange");
		DataLoader.setTag(ChatMessageAction.MEMBERCHANGE);
		listView.doPullUpTask();
	}

	public void onOutGingStatus() {
		Logger.iForIm("onOutGingStatus");
		DataLoader.setTag(ChatMessageAction.OUTGOING_STATUS);
		listView.doPullUpTask();
	}

	public void onOutGoing() {
		Logger.iForIm("onOutGoing");
		DataLoader.setTag(ChatMessageAction.OUTGOING);
		listView.doPullUpTask();
	}

	/**
	 * The message to remove travels under the "remove_msg" key alongside the REMOVEMSG action.
	 */
	public void onRemoveMsg(DBChatMessage dbMessage) {
		Logger.iForIm("onIncomingMsgStatus");
		DataLoader.setTag(ChatMessageAction.REMOVEMSG);
		DataLoader.setTag("remove_msg", dbMessage);
		listView.doPullUpTask();
	}

	/**
	 * Registers for changes under the chat room content URI, including descendant URIs. The member
	 * listener is only added for group rooms, and the matching removal happens in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.iForIm("HanWei DB : onResume --- start");
		getApplicationContext().getContentResolver()
				.registerContentObserver(XingeConnectTable.ChatRoom.getContentUri(), true,
						contentObserver);

		// Listen for member changes in group chats
		if (roomControl.getChatType().equals(XingeChatType.GROUP))
			XingeMUC.getInstance().addChatRoomListener(roomId,
					memberListener);
		NetManager.getInstance().registerImNetListener(this);
		// 隐藏图片加号
		title.checkRightBtnNeedHide(roomControl.getRightButImage());
		title.setRightText(getString(R.string.title_chat_info));
		// 检查聊天输入框状态
		if (inputView != null) {
			inputView.setInputViewOnResume();
		}

		XingeApplication.getInstance().clearNotification();
		// Passes the cached image key and room id so chatPresenter can refresh the UI for this
		// room on each resume.
		chatPresenter.UpdateUITaskFuc(cachedImageKey, roomId);
		Logger.iForIm("HanWei DB : onResume --- end");
	}

	@Override
	protected void onPause() {
		super.onPause();
		getApplicationContext().getContentResolver()
				.unregisterContentObserver(contentObserver);
	}

	@Override
	protected void onDestroy() {
		XingeMUC.getInstance().reomoveMessageListener(messageListener);
		// Kept until now, so a room left from its info screen still closes this chat.
		XingeMUC.getInstance().removeChatRoomListener(roomId, memberListener);
		super.onDestroy();
	}

	/**
	 * The revoked message travels under the "REVOKE_MSG" key for the loader.
	 */
	public void onRevoke(DBChatMessage dbMessage) {
		Logger.iForIm("onRevoke");
		DataLoader.setTag(ChatMessageAction.REVOKE);
		DataLoader.setTag("REVOKE_MSG", dbMessage);
		listView.doPullUpTask();
	}

	/**
	 * Only sets the tag and starts no task; the next load the list performs reads it.
	 */
	public void onSearchLoadMoreForward() {
		Logger.iForIm("onSearchLoadMoreForward");
		DataLoader.setTag(ChatMessageAction.SEARCH_LOAD_MORE_FORWARD);
	}

	public void onSearchLoadMoreNext() {
		Logger.iForIm("onSearchLoadMoreNext");
		DataLoader.setTag(ChatMessageAction.SEARCH_LOAD_MORE_NEXT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.iForIm("HanWei DB : onStart --- start");
		started = true;
		// XingeApplication.enabled is consumed once here. An empty adapter gets a full first load,
		// and a non-empty one only fetches the new messages.
		if (chatType != 10) {
			Logger.iForIm("------------ isNewMsgComing = " + XingeApplication.enabled);
			if (XingeApplication.enabled) {
				XingeApplication.enabled = false;
				if (adapter.getCount() == 0) {
					onFirstLoad();
				} else {
					onIncomingMsg();
				}
			}
		}
		Logger.iForIm("HanWei DB : onStart --- end");
	}

	@Override
	public void playAudioFile(XingeMessage xingeMessage, PlaybackListener l) {
		// The wake lock is taken before playback starts and is released by stopPlaying.
		acquireWakeLock();
		voicePresenter.startAudioFileFuc(xingeMessage, l);
	}

	@Override
	public void removeMessage(XingeMessage xingeMessage) {
		DBChatMessage message = xingeMessage.getData();
		// The list removal is queued before the database delete; both use the same DBChatMessage.
		onRemoveMsg(message);
		ImDbFacade.deleteMessage(xingeMessage);
	}

	@Override
	public void retrySend(final XingeMessage xingeMessage) {

		dialog = DialogFactory.getDialogFactory().createXingeResendDialog(this,
				new RetrySendClickListener2(this, xingeMessage));
		dialog.show();
	}

	@Override
	public void revokeMessage(final XingeMessage xingeMessage) {

		boolean revoke = false;
		boolean isntSoLongTime = false;
		// Three checks, each showing the same no-network toast: device connectivity, a valid user
		// connection on the channel, and an existing connect instance.
		if (!NetworkUtils.isConnected(XingeConnectContext.getAppContext())) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.toast_revoke_no_network)).show();
			return;
		}
		final XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if (null == channel || !channel.isValidUserConnection()) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.toast_revoke_no_network)).show();
			return;
		}
		if (XingeApplication.getInstance().getXingeConnect() == null) {
			ToastHelper.makeText(getApplicationContext(),
					getString(R.string.toast_revoke_no_network)).show();
			return;
		}

		String chatTypeName = xingeMessage.getChatType().name();
		long recevieMsgDate = xingeMessage.getData().getCreationDate();

		// 120000 ms is the two-minute revoke window. A message created 90000 ms ago is inside it,
		// and one created 180000 ms ago is not.
		if (XingeDateUtil.getCurrentTime() - recevieMsgDate <= 120000) {
			isntSoLongTime = true;
		}

		// Native messages that the server received can be revoked at any age, and read native
		// messages only within the window. Group and bulletin messages need either state and the
		// window. Other chat types are never revoked.
		if (chatTypeName.equalsIgnoreCase(XingeChatType.NATIVE.name())) {
			if (xingeMessage.getState().equalsIgnoreCase(
					XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED
							.name())
					|| (xingeMessage.getState().equalsIgnoreCase(
							XingeMessage.MessageStatus.OUTGOING_READ
									.name()) && isntSoLongTime)) {
				revoke = true;
			}
		} else if (chatTypeName.equalsIgnoreCase(XingeChatType.GROUP.name())
				|| chatTypeName.equalsIgnoreCase(XingeChatType.BULLETIN
						.name())) {
			if (xingeMessage.getState().equalsIgnoreCase(
					XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED
							.name())
					&& isntSoLongTime
					|| (xingeMessage.getState().equalsIgnoreCase(
							XingeMessage.MessageStatus.OUTGOING_READ.name()) && isntSoLongTime)) {
				revoke = true;
			}
		}

		// 判断是否支持撤回
		if (!revoke) {
			// 在2分钟之外
			if (!isntSoLongTime) {
				String status = xingeMessage.getState();
				if (XingeMessage.MessageStatus.OUTGOING_READ.name()
						.equalsIgnoreCase(status)) {
					DialogFactory
							.getDialogFactory()
							.createRevokeDialog(this,
									R.string.dialog_revoke_too_late).show();
				} else {
					DialogFactory
							.getDialogFactory()
							.createRevokeDialog(this,
									R.string.dialog_revoke_not_allowed)
							.show();
				}
			}
			return;
		}
		// The progress dialog's cancel listener gets the message. The local roomId shadows the
		// field and holds the message's own room id.
		showDialog(getString(R.string.progress_revoking), new DelaySendCancelListener(
				this, xingeMessage));
		String messageId = xingeMessage.getMessageId();
		String roomId = xingeMessage.getData().getRoomId();
		long creationDate = xingeMessage.getData().getCreationDate();

		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (xingeConnect != null) {
			String jid = getRoomJid(xingeMessage);
			String sendJid = ImUtils.getSelfJid();

			String type = getChatTypeName(xingeMessage);

			// The creation date is sent as a decimal string, and RevokeMessageCallback2 receives
			// the message to act on the result.
			xingeConnect.sendRevokeMessageSync(roomId, messageId, jid, ""
					+ creationDate, type, sendJid, new RevokeMessageCallback2(
					this, xingeMessage));
		}
	}

	@Override
	public void sendGroupOneMore(XingeMessage message) {
		// 重新发送群发消息
		groupSendPresenter.sendGroupOneMoreFuc(message);

	}

	@Override
	public void shareCardMessage(XingeMessage xingeMessage) {
		EmbeddedCard embeddedCard = xingeMessage.getEmbeddedCard();
		chatPresenter.shareCard(embeddedCard, this);
	}

	@Override
	public void shareFileMessage(XingeMessage xingeMessage) {
		chatPresenter.shareFileMessageFuc(xingeMessage, this);

	}

	@Override
	public void shareImageMessage(XingeMessage xingeMessage) {
		chatPresenter.shareImageMessageFuc(xingeMessage, this);

	}

	@Override
	public void shareMessage(XingeMessage xingeMessage) {
		chatPresenter.shareMessageFuc(xingeMessage, this);

	}

	@Override
	public void showBulletinHtml(String messageId) {
		Bundle bundle = new Bundle();
		bundle.putString("key_messageid", messageId);
		openActivity(BulletinHtmlActivity.class, bundle);

	}

	@Override
	public void showCardInfo(EmbeddedCard mobileCard, String nickname) {
		Bundle bundle = ChatCardUtils.showCardInfoFuc(this, mobileCard,
				nickname);
		// A null bundle from ChatCardUtils opens nothing.
		if (bundle != null) {
			openActivity(CardActivity.class, bundle);
		}
	}

	@Override
	public void showFile(XingeMessage xingeMessage) {
		showFileFuc(this, xingeMessage, 110);
	}
	
	/**
	 * Parses file_id from the attribute2 JSON and looks up any cached download. The path is null
	 * when the file was not downloaded here. The request code is passed so a finished download
	 * returns to FileDownload_RequestCode.
	 */
	public void showFileFuc(Context context, XingeMessage xingeMessage,
			int chattingDownload){
		MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile
				.fromJson(xingeMessage.getData().getAttribute2());
		localFilePath= downloadedFiles.get(embeddedFile.file_id);
		chatPresenter.showFileFuc(context, xingeMessage, localFilePath, chattingDownload);
	}

	@Override
	public void showGroupSendInfo(XingeMessage xingeMessage) {
		// Request 112 returns the edited member list to the group-send case in onActivityResult.
		groupSendPresenter.showGroupSendInfoFuc(ChatRoomActivityNew.this, xingeMessage,
				roomControl.getmGroup(), 112);

	}

	@Override
	public void showInviteDialog() {
		String roomName = roomControl.getRoomName();
		// Puts the room name into the formatted add-friend prompt; the same text and name go to
		// AddFriendClickListener.
		String tips = String.format(getString(R.string.add_friend_request_message),
				roomName);
		dialog = DialogFactory.getDialogFactory().createXingeAddFriendDialog(
				ChatRoomActivityNew.this, tips,
				new CloseDialogClickListener(this),
				new AddFriendClickListener(this, tips, roomName));
		dialog.show();
	}

	@Override
	public void startDialActivity(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in. A null or empty phoneNumber
		// falls back to telNumber.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		if (!StringUtils.isNullOrEmpty(phoneNumber)) {
			intent.setData(Uri.parse("tel:" + phoneNumber));
		} else {
			intent.setData(Uri.parse("tel:" + telNumber));
		}
		PreviewLauncher.startPreviewActivity(ChatRoomActivityNew.this, intent);
	}

	@Override
	public void startSMSDialActivity() {
		// Uses telNumber as stored, which is empty unless a number was loaded.
		Uri uri = Uri.parse("smsto:" + telNumber);
        PreviewLauncher.startPreviewActivity(ChatRoomActivityNew.this,
							new Intent(Intent.ACTION_SENDTO,uri));
	}

	@Override
	public void stopSoundPlaying() {
		Logger.iForIm("stopPlaying");
		stopPlaying();
	}

	@Override
	public void updateTitle() {
		title.setTitle(roomControl.getRoomName());

	}

	@Override
	public void uploadFile(ProgressBar progressBar, XingeMessage xingeMessage) {
		// filePresenter is null when initPresenters has not run, and the check skips the upload
		// then.
		if (filePresenter != null) {
			filePresenter.GetViewToUpLoadFile(progressBar, xingeMessage);
		}
	}
}
