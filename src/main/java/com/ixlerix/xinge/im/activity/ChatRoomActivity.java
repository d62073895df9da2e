/*
 * Runs one chat room screen: it builds a room controller from the launch extras, then either hands
 * pending content to the forward dialog and closes (chat type codes 3, 7, 8, 9, 12 and 13) or
 * builds the message list, input panel and group-send views and loads history on a background
 * task. List items report user actions through the ChatCallback methods, and these are passed on
 * to the dialog helper, file and image senders, voice player and group-send helper, each built in
 * onCreate around the controller's chat room. The lifecycle methods keep shared state in step:
 * onResume registers the content observer, net listener and group member listener, onPause removes
 * part of that, onStart reloads history when the application-level new-message flag is set, and
 * onStop clears the stored top room id. Activity results are routed by request code back to those
 * helpers. Most fields have package access, and the listener and runnable objects are built with a
 * reference to this activity.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessage;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.PhotoUtils;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.view.InterceptFrameLayout;
import com.ixlerix.xinge.common.widget.LoadMorePullListView;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.adapter.ChatMessageAdapter;
import com.ixlerix.xinge.im.audio.PlaybackListener;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.chatitem.AudioItemView;
import com.ixlerix.xinge.im.chatting.actions.ChatCardUtils;
import com.ixlerix.xinge.im.chatting.actions.ChatDialogHelper;
import com.ixlerix.xinge.im.chatting.actions.ChatImageSender;
import com.ixlerix.xinge.im.chatting.actions.FileUploadManager;
import com.ixlerix.xinge.im.chatting.actions.GroupSendHelper;
import com.ixlerix.xinge.im.chatting.actions.VoicePlayer;
import com.ixlerix.xinge.im.chatting.control.BaseChatRoom;
import com.ixlerix.xinge.im.chatting.control.GroupChatRoom;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;
import com.ixlerix.xinge.im.chatting.view.ChattingInputView;
import com.ixlerix.xinge.im.listener.ChatCallback;
import com.ixlerix.xinge.im.utils.ChatMessageAction;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.ImageLoader;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.schedule.activity.RecentFileListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ChatRoomActivity extends IMServiceListenerBaseActivity implements View.OnTouchListener, ChatCallback {
	/**
	 * A size of 0 in UNSPECIFIED mode lets measure() report a view's natural height with no limit
	 * from a parent; scrollToPosition relies on this to size a detached text bubble.
	 */
	private static final int UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	Context context6 = null;
	/**
	 * Set to true only at the end of onCreate, after the views exist, so it stays false when the
	 * activity closes early for the forward flow or a missing controller.
	 */
	boolean isRoomReady = false;
	String roomId = null;
	private String cachedImageKey = null;
	private boolean isFromSearch = false;
	/**
	 * Integer code taken from the "chat_type" extra. onCreate may change 2 to 11 and
	 * switchToGroupSendInput sets 11; codes 10 and 11 choose the group-send layout, and codes 3,
	 * 7, 8, 9, 12 and 13 lead to forward-and-finish.
	 */
	int chatType;
	/**
	 * Read once in onCreate so that onPause can decide on the bulletin reset without asking the
	 * controller again.
	 */
	XingeChatType roomChatType;
	boolean isVisible = true;
	BaseChatRoom roomController;
	String roomJid;
	Dialog dialog;
	private Bundle arguments = null;
	/**
	 * onStop sends the last list message to onStopSendRssync only when this is true and the
	 * adapter holds at least one item.
	 */
	boolean needSyncOnStop = false;
	/**
	 * Fallback number for startDialActivity when it gets an empty number, and the only number
	 * startSMSDialActivity uses; it starts empty.
	 */
	String phoneNumber = "";
	boolean isDialPending = false;
	private ChatCardInfo cardInfo;
	ChatDialogHelper chattingManager = null;
	private InterceptFrameLayout interceptLayout;
	SystemTitle titleBar = null;
	LoadMorePullListView listView = null;
	ChatMessageAdapter chatAdapter;
	ChattingInputView inputView = null;
	PopupMenuWindow textPopup;
	FileUploadManager fileSender = null;
	Timer refreshTimer;
	ChatImageSender imageSender = null;
	VoicePlayer voiceRecorder = null;
	GroupSendHelper groupSender = null;
	private PowerManager.WakeLock wakeLock;
	private LinearLayout speakerModeTip;
	private ImageView speakerModeIcon;
	private TextView speakerModeText;
	View overlayView;
	LinearLayout grpSendLayout;
	LinearLayout grpSendBottomLayout;
	TextView grpSendLeftText;
	TextView grpSendRightText;
	private String currentFileLocalPath;
	/**
	 * Filled by loadPendingContent from the key that matches chatType, then passed to the forward
	 * dialog in finishWithForward.
	 */
	private String pendingSendContent;
	boolean isPendingRefresh;
	CustomToast toastView;
	private ChatRoomMemberListener mucListener = new ChatRoomMemberListener(this);
	private ChatRoomUiCallback chattingListener = new ChatRoomUiCallback(this);
	private ChatMessageListener messageListener = new ChatMessageListener(this);
	private 	LoadMoreAction loadMoreListener = new 	LoadMoreAction(this);
	private ChatRoomAudioCallback voiceRecordListener = new ChatRoomAudioCallback(this);
	private GroupSendStateListener groupSendListener = new GroupSendStateListener(this);
	private GroupSendImageListener imageSendListener = new GroupSendImageListener(this);
	private GroupSendFileListener fileSendListener = new GroupSendFileListener(this);
	private ChatInputListener footerListener = new ChatInputListener(this);
	/**
	 * Maps a file id to its local path, filled from request 110 results; FileDownload_RequestCode
	 * keeps the first path stored for an id, and showFileFuc reads it back.
	 */
	private Map<String, String> downloadedFilePaths = new HashMap<String, String>();

	/**
	 * Unread count taken from the controller in onCreate, before the first history load runs.
	 */
	int pendingUnreadCount = 0;
	RoomUnreadObserver contentObserver = new RoomUnreadObserver(this);

	/**
	 * Clears the preview flag and opens ShowImageActivity with request 105, whose OK result makes
	 * imageSender send the picture. The camera path passes saveFlag true, while the gallery path
	 * and chat type 6 pass false.
	 */
	void openImagePreview(Uri uri, boolean saveFlag) {
		ChatState.isPreviewing = false;
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putExtra("pic", uri.toString());
		intent.putExtra("state", true);
		intent.putExtra("save_pic", saveFlag);
		startActivityForResult(intent, 105);
	}

	/**
	 * When the message above the target is plain text, that bubble is measured against the stored
	 * screen height. For example, a screen of 1920 and a text of 2400 delay the selection by 50
	 * ms, while a text of 800, or a screen height of 0 because none was stored, selects at once.
	 */
	void scrollToPosition(int position, ArrayList<DBChatMessage> data) {
		if (position > 0 && data.get(position - 1).getType().equals(MessageContentType.normal)) {
			// Builds a fresh, detached item view (null convertView) only so it can be measured; it
			// is never added to the list.
			View preItem = chatAdapter.getView(position - 1, null, listView);
			LinearLayout layout = (LinearLayout) preItem.findViewById(R.id.chat_message_text_value);
			if (layout != null) {
			    layout.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
				int txtHeight = layout.getMeasuredHeight();
				int screenHeight = AppPreferences.getSharedPreferences().getInt("screen_height", 0);

				Logger.iForIm("xxxxxxxtxtHeight:" + txtHeight + " screenHeight:" + screenHeight + " sub:"
						+ (screenHeight - txtHeight));
				if (screenHeight == 0 || txtHeight <= screenHeight) {
					listView.setSelection(position);
				} else {
					// text taller than the screen: select after a short delay
					listView.postDelayed(new ScrollToPositionRunnable(this, position), 50);
				}
			}
		} else {
			listView.setSelection(position); // 直接滚动到该消息
		}
	}

	/**
	 * Handles the extras of a request 104 result. Only the first matching key is acted on, checked
	 * in this order: "kickout", then "subject", then the member add or remove keys.
	 */
	private void handleIntentExtras(Intent data){
		if (data != null) {
			if (data.hasExtra("kickout")) {
				if (data.getBooleanExtra("kickout", false)) {
					titleBar.removeRightButton();
				}

			} else if (data.hasExtra("subject")) {
				String name = data.getStringExtra("subject");
				Logger.iForIm("HW_SUBJECT subject = " + name);
				// A new subject renames the room and refreshes the title; group rooms also ask the
				// controller to fetch the room again.
				roomController.setmRoomName(name);
				updateTitle();
				if (roomController.getChatType().equals(XingeChatType.GROUP)) {
					roomController.getMutipleChatRoom(roomId);
				}
			} else if (data.hasExtra("add_other") || data.hasExtra("remove_other")) {
				// The member count defaults to 0 when the extra is missing, and that value goes
				// into the title.
				int roomMemberCount = data.getIntExtra("member_count", 0);
				titleBar.setTitle(roomController.getChatTitle(roomMemberCount));
			}
		}
	}

	/**
	 * When an incoming removal names the message whose popup is open (ids compared ignoring case),
	 * the popup is closed and both its id and the field are cleared, so a later removal cannot
	 * match it again.
	 */
	private void dismissRemovedPopup(XingeMessage Message) {
		org.jivesoftware.smack.h.IXingePacketExtension extensionElement = Message.getPacketExtension();
		if (extensionElement != null && extensionElement instanceof RemovalMessage) {
			RemovalMessage removalMsg = (RemovalMessage) extensionElement;
			if (textPopup != null && textPopup.getMsgId() != null && textPopup.isShowing()
					&& removalMsg.msgId.equalsIgnoreCase(textPopup.getMsgId())) {
				textPopup.dismissPopup();
				textPopup.setMsgId(null);
				textPopup = null;
			}
		}

	}

	/**
	 * Prefers the card name and falls back to the real name when the name is null or empty; for
	 * example, name "" and real name "Ann" show "Ann". Confirming runs ChatCardClickListener with
	 * this info, and touching outside the dialog does not close it.
	 */
	private void showSendCardDialog(ChatCardInfo info){
		if (info != null) {
			String cardnameString = info.getmCardName();
			String cardRealName = "";
			if (StringUtils.isNullOrEmpty(cardnameString)) {
				cardRealName = info.getmCardRealName();
			} else {
				cardRealName = cardnameString;
			}
			// The dialog is kept in the shared field, the same field that retrySend and
			// showInviteDialog use.
			dialog = DialogFactory.getDialogFactory().createSendCardDialog(this, cardRealName, getString(R.string.xinge_send),
					new DismissDialogClickListener(this), new ChatCardClickListener(this, info));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * On SDK levels above 11 the task runs on the thread pool executor, so it can run next to
	 * other AsyncTasks; older levels use plain execute(). The action tells the task what kind of
	 * reload it is.
	 */
	void loadChatHistory(ChatMessageAction action){
		if (Build.VERSION.SDK_INT > 11) {
			(new LoadChatHistoryTask(this, action)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			(new LoadChatHistoryTask(this, action)).execute(new Void[] {});
		}
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String data) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if(!StringUtils.isNullOrEmpty(data)) {
			cmb.setText(data);
		}
	}

	/**
	 * A LOADMORE batch is inserted at index 0, putting older messages above the current ones;
	 * every other action replaces the list. notifyDataSetChanged is needed so the ListView
	 * redraws.
	 */
	void updateMessageList(ArrayList<DBChatMessage> data, ChatMessageAction action) {
		if (action == ChatMessageAction.LOADMORE) {
			chatAdapter.setData(0, data);
		} else {
			chatAdapter.setData(data);
		}
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps the forward chat type codes to argument keys: 3 to "msg_id", 7 to "image_path", 9 and
	 * 12 to "text", 8 and 13 to "file_path". Any other code leaves pendingSendContent unchanged.
	 * The cases must match isSpecialRoomType.
	 */
	private void loadPendingContent(){
		switch (chatType) {
		case 3: {
			pendingSendContent = arguments.getString("msg_id");
		}
			break;
		case 7: {
			pendingSendContent = arguments.getString("image_path");
		}
			break;
		case 8: {
			pendingSendContent = arguments.getString("file_path");
		}
			break;
		case 9:
		case 12: {
			pendingSendContent = arguments.getString("text");
		}
			break;
		case 13: {
			pendingSendContent = arguments.getString("file_path");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops playback only when the voice player is playing the same message id the removal names,
	 * compared ignoring case.
	 */
	private void stopPlayingIfRemoved(XingeMessage Message) {
		org.jivesoftware.smack.h.IXingePacketExtension extensionElement = Message.getPacketExtension();
		if (extensionElement != null && extensionElement instanceof RemovalMessage) {
			RemovalMessage removalMsg = (RemovalMessage) extensionElement;
			if (voiceRecorder != null && voiceRecorder.isPlayingAudio() && removalMsg != null
					&& voiceRecorder.getPlayingMsgId() != null
					&& voiceRecorder.getPlayingMsgId().equalsIgnoreCase(removalMsg.msgId)) {
				stopPlaying();
			}
		}
	}

	/**
	 * Posts the toggle to the UI thread, so callers on other threads can use it.
	 */
	private void setScreenWakeup (boolean open){
		runOnUiThread(new ToggleInputPanelRunnable(this, open));
	}

	/**
	 * Converts the message's chat type to the type string passed to the revoke request; any type
	 * other than bulletin, native or group gives "".
	 */
	private String getChatTypeName(XingeMessage message){
		String chatTypeFromMsg = message.getChatType().name();
		if (XingeChatType.BULLETIN.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return "bulletin";
		} else if (XingeChatType.NATIVE.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return "chat";
		} else if (XingeChatType.GROUP.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return "groupchat";
		}
		return "";
	}

	/**
	 * These codes start the forward flow in onCreate instead of opening the room; they must stay
	 * in step with the cases in loadPendingContent.
	 */
	private boolean isSpecialRoomType(){
		return chatType == 3 || chatType == 7
				|| chatType == 9 || chatType == 12
				|| chatType == 8 || chatType == 13;
	}

	private String getRoomIdForConnect(XingeMessage message){
		String chatTypeFromMsg = message.getChatType().name();
		if (XingeChatType.BULLETIN.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return message.getData().getRoomId()+"@bulletin.im.example";
		} else if (XingeChatType.NATIVE.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return message.getData().getRoomId().replace("(NATIVE)", "");
		} else if (XingeChatType.GROUP.name().equalsIgnoreCase(chatTypeFromMsg)) {
			return message.getData().getRoomId()+"@conference.im.example";
		}
		return "";
	}


	@SuppressWarnings("deprecation")
    private void initViews(){
        boolean isReadOnly = arguments.getBoolean("chatroom_readonly");
        titleBar = (SystemTitle) findViewById(R.id.main_title);
        titleBar.isShowRightBtn(!isReadOnly);
        initTitleAndSpeaker();
        interceptLayout=(InterceptFrameLayout) findViewById(R.id.chatroom_layout);
        interceptLayout.toggleIntercept(true);
        interceptLayout.setOnInterceptCallback(new ChatRoomTouchInterceptor(this));
        listView = (LoadMorePullListView) findViewById(R.id.message_list_view);
        listView.setClickable(true);
        // The list serves as its own scroll listener, and loadMoreListener is the action it starts
        // when older messages should load.
        listView.setOnScrollListener(listView);
        listView.setAutoLoadDataAction(loadMoreListener);
        // The adapter starts empty; updateMessageList fills it once a history task has run.
        chatAdapter = new ChatMessageAdapter(this, new ArrayList<DBChatMessage>(), this);
        listView.setAdapter(chatAdapter);
        inputView = (ChattingInputView) findViewById(R.id.chat_input);
        inputView.setChatParam(roomId, roomController.getChatroom());
        inputView.setParentView(getWindow().getDecorView());
        inputView.setOnChattingFooterLinstener(footerListener);
        inputView.ishiddenEditPannel(roomController.ishiddenEditPannel());
        initGroupSendView();
    }

    /**
     * Depends on voiceRecorder, which onCreate sets before initViews. Mode 0 removes the title
     * image and routes volume keys to the music stream, mode 1 sets the image and uses the voice
     * call stream, and any other value changes neither.
     */
    private void initTitleAndSpeaker(){
        overlayView = findViewById(R.id.overlay_view);
        overlayView.setOnTouchListener(new ConsumeTouchListener(this));
        speakerModeTip = (LinearLayout) findViewById(R.id.speaker_mode_tip);
        speakerModeIcon = (ImageView) findViewById(R.id.speaker_mode_icon);
        speakerModeText = (TextView) findViewById(R.id.speaker_mode_text);
        int speakerMode = voiceRecorder.initSpeakerMode();
        if (speakerMode == 0) { // speaker mode
            titleBar.removeRightImage();
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } else if (speakerMode == 1) { // earphone mode
            titleBar.setRightImage(R.drawable.title_more_selector);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * Code 10 opens the group-send overview for the controller's group; code 11 shows normal input
     * with the group-send button.
     */
    private void initGroupSendView(){
        grpSendBottomLayout = (LinearLayout) findViewById(R.id.grp_send_bottom);
        if (chatType == 10) {
            initGroupSendViews();
            groupSender.initGrpSendShowView(roomController.getmGroup());
        } else if (chatType == 11) {
            initGroupSendViews();
            inputView.showGrpSendButton();
        }
    }

    /**
     * The group-send helper is created only once and reused when switchToGroupSendInput or a later
     * call reaches this path again.
     */
    private void initGroupSendViews(){
        grpSendLayout = (LinearLayout) findViewById(R.id.grp_send_layout);
        grpSendLeftText = (TextView) findViewById(R.id.grp_send_text_left);
        grpSendRightText = (TextView) findViewById(R.id.grp_send_text_right);
        inputView.hiddenBtnCard();
        if (groupSender == null) {
            groupSender = new GroupSendHelper(context6, roomController.getChatroom());
            groupSender.initGrpSendListener(groupSendListener);
        }

    }

    private void checkOnlineStatus(){
        Logger.iForIm("roomControl.isShowMsgStatus() = " + roomController.isShowMsgStatus());
        if (roomController.isShowMsgStatus()) {
            String uid = null;
            if (!StringUtils.isNullOrEmpty(roomId)) {
                uid = roomId.replace("@im.example(NATIVE)", "");
            }
            if (StringUtils.isNullOrEmpty(uid) && !StringUtils.isNullOrEmpty(roomJid)) {
                uid = ImUtils.jid2uidString(roomJid);
            }
            UserInfoRequest.checkOnlineStatus(context6, uid, 3);
            chattingManager.GetTelNumBySuc(roomJid);
        }
    }

    /**
     * Runs before any view is created, so it must not touch views. It sets the paused flag, loads
     * the pending content, passes it with both senders to the forward dialog, and closes the
     * activity.
     */
    private void finishWithForward(){
        ChatState.isPaused = true;
        loadPendingContent();
        chattingManager.ForwardDialogFuc(chatType, pendingSendContent, fileSender, imageSender);
        finish();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		arguments = super.setupActivity(savedInstanceState);
		super.setContentViewBase(R.layout.activity__chatroom, 4, R.string.address_select);
		NetManager.getInstance().registerImNetListener(this);
		context6 = getApplicationContext();
		toastView = new CustomToast(this);
		if (!NetworkUtils.isConnected(context6)) {
			toastView.makeText(R.drawable.ic_toast_warning, getString(R.string.xinge_connect_net_fail));
		}
		if (arguments != null){
			cachedImageKey = arguments.getString("CHATROOMACTIVITYcachedImageKey");
			isFromSearch = arguments.getBoolean("key_isfrom_search");
			chatType = arguments.getInt("chat_type");
			// With no controller the activity closes at once, before any helper, view or message
			// listener is set up.
			roomController = ChatCardUtils.createRoomContronl(arguments, getApplicationContext());
			if (roomController == null){
				finish();
				return;
			}
			switch (chatType) {
				// A type 2 room whose controller reports GROUP_SEND is treated from here on as
				// code 11.
				case 2:
				{
					if (roomController.getChatType().equals(XingeChatType.GROUP_SEND))
					{
						chatType = 11;
					}
				}
					break;
				case 5:
					// Card flow: the card comes from the launch intent, and the field keeps it so
					// onResponse can add profile data to it later.
					showSendCardDialog(cardInfo = new ChatCardInfo(getIntent()));
					break;
				case 6:
					openImagePreview(Uri.parse(arguments.getString("image_url")), false);
					break;
				default:
					break;
			}
			roomId = roomController.getRoomId();
			roomJid = roomController.getmJid();
		}
		chattingManager = new ChatDialogHelper(context6, roomController.getChatroom());
		chattingManager.initChattingListener(chattingListener);
		fileSender = new FileUploadManager(context6, roomController.getChatroom());
		fileSender.initFileListener(fileSendListener);
		imageSender = new ChatImageSender(context6, roomController.getChatroom());
		imageSender.initImageListener(imageSendListener);
		// The voice player is shared through getInstance; setting the listener here sends its
		// callbacks to this activity.
		voiceRecorder = VoicePlayer.getInstance(this);
		voiceRecorder.setVoiceRecordLinstener(voiceRecordListener);
		if (isSpecialRoomType()) {
			finishWithForward();
			return;
		}
		pendingUnreadCount = roomController.getUnreadMsgNum();
		roomChatType = roomController.getChatType();

		initViews();
		titleBar.setTitle(roomController.getRoomName());
		checkOnlineStatus();
		isRoomReady = true;
		// When the application flag is set, the first load is skipped because onStart clears the
		// flag and loads then; code 10 never loads history here.
		if ((chatType != 10) && !XingeApplication.enabled) {
			loadChatHistory(ChatMessageAction.FIRSTLOAD);
		}
		XingeMUC.getInstance().addMessageListener(messageListener);
		ChatState.sourcePath = roomId;
		syncGroupReadState2();
	}

	@SuppressWarnings("deprecation")
    @Override
	protected void onDestroy() {
		// Removes the message and member listeners, frees adapter bitmaps, cancels the refresh
		// timer, and releases the input view and recorder, each only if it exists.
		super.onDestroy();
		XingeMUC.getInstance().reomoveMessageListener(messageListener);
		XingeMUC.getInstance().removeChatRoomListener(roomId, mucListener);
        if(null!=chatAdapter) {
            chatAdapter.clearBitmap();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (inputView != null) {
            inputView.DestoryRelease();
        }
        if (voiceRecorder != null) {
            voiceRecorder.destroyRecord();
        }
		NetManager.getInstance().unRegisterImNetListener(this);
    }

    public void onGroupSendMemberListClick (View v){
        Logger.iForIm("onGroupSendMemberListClick ... ");
        Intent intent2 = new Intent(this, ChatRoomInfoNewActivity.class);
        intent2.putExtras(groupSender.onGroupSendMemberListClickFuc(roomController.getmGroup()));
        PreviewLauncher.startPreviewActivityForResult(this, intent2, 112);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				boolean isSoftShow = inputView.onKeyBackCloseEmotion();
				if (!isSoftShow) {
					result = false;
				} else {
					onBackPressed();
					result = true;
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

    /**
     * Undoes what onResume registers: the content observer and the net listener (the group member
     * listener goes in onDestroy).
     */
    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        getContentResolver().unregisterContentObserver(contentObserver);
        // The type read at create: the room may be gone by now (its member listener closed the chat).
        if (roomChatType.equals(XingeChatType.BULLETIN)) {
            chattingManager.resetChatRoomTop(); // chat room activity 不可见则取消置顶
        }
        // Audio is stopped here, which also releases the wake lock, so nothing keeps playing or
        // holding the screen once the room is hidden.
        chattingManager.clearWhenPause();
        inputView.setInputViewOnPause();
        closeDialog();
        stopPlaying();
        NetManager.getInstance().unRegisterImNetListener(this);
    }

	@Override
	public void onResponse(Request request, Response response) {
		if (request.getViewRequestCode() == 2 || request.getViewRequestCode() == 3) {
			if (request.getRequestCode() == 17) {
				UserInfo info = (UserInfo) response;
				Logger.iForIm("TYPE_CHECK_ONLINE_STATUS ... " + info.getOnLineStatus());
				titleBar.setOnlineStatus(info.getOnLineStatus());
			} else if (request.getRequestCode() == 16){
				if(response.getErrorCode() == 0){
					ProfileBean profileBean = (ProfileBean) response;
					String mobile  = profileBean.getMobile();
					String signatrue  = profileBean.getStatus();
					String sex  = profileBean.getSex();
					String name  = profileBean.getName();
					Logger.iForIm("onResponse()  name = [" + name + "], mobile = [" + mobile + "], signature = ["
							+ signatrue + "] sex = [" + sex + "]");
					ImDbFacade.updateUserProfileCardInfoForUserProfile(cardInfo.getmCardJid(), name, signatrue, sex, mobile);
					ImDbFacade.updateXingeUserCardInfoForUserProfile(cardInfo.getmCardJid(), name, signatrue, sex, mobile);
					cardInfo.setmCardMobile(mobile);
					cardInfo.setmCardSignature(signatrue);
					cardInfo.setmCardSex(sex);
					cardInfo.setCardRealName(name);
					chattingManager.sendCardDialogFuc(cardInfo);
				} else{
					//拉取信息失败，直接展示推荐信息
					chattingManager.sendCardDialogFuc(cardInfo);
				}
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        Logger.iForIm("LiLei DB : onResume --- start");
        getApplicationContext().getContentResolver().registerContentObserver(XingeConnectTable.ChatRoom.getContentUri(), true, contentObserver);
        if (roomController.getChatType().equals(XingeChatType.GROUP)) {
            XingeMUC.getInstance().addChatRoomListener(roomId, mucListener);
        }
        NetManager.getInstance().registerImNetListener(this);
        titleBar.checkRightBtnNeedHide(roomController.getRightButImage());
        titleBar.setRightText(getString(R.string.title_chat_info));
        if (inputView != null) {
            inputView.setInputViewOnResume();
        }

        XingeApplication.getInstance().clearNotification();
        chattingManager.UpdateUITaskFuc(cachedImageKey, roomId);
        Logger.iForIm("LiLei DB : onResume --- end");
        syncGroupReadState2();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the room id under "chatRoomId" in the saved state.
		outState.putString("chatRoomId", roomId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.iForIm("LiLei DB : onStart --- start");
		isVisible = true;
		if (chatType != 10) {
			Logger.iForIm("mChatRoomAdapter.getCount() = " + chatAdapter.getCount());
			Logger.iForIm("------------ isNewMsgComing = " + XingeApplication.enabled);
			if (XingeApplication.enabled) {
				XingeApplication.enabled = false;
				if (chatAdapter.getCount() == 0) {
					loadChatHistory(ChatMessageAction.FIRSTLOAD);
				} else {
					loadChatHistory(ChatMessageAction.INCOMINGMSG);
				}
			}
		}

		Logger.iForIm("LiLei DB : onStart --- end");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (needSyncOnStop && chatAdapter.getCount() > 0) {
			DBChatMessage lastMsg = chatAdapter.getItem(chatAdapter.getCount() - 1);
			chattingManager.onStopSendRssync(lastMsg);
		}
		// commit() writes synchronously, so the cleared top room id is stored before onStop
		// returns.
		AppPreferences.getEditor().putString("current_top_room_id", "").commit();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (inputView != null) {
			inputView.setGestureOnTouch(event);
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (inputView != null) {
			inputView.setGestureTouchEvent(event);
		}

		return true;
	}





    @Override
    protected void onExtraClick(View v) {
        if (inputView.isVoiceRecordFocus()) {
            Bundle path = roomController.getRightBtnParamer();
            int type = 102;
            if (roomController.getChatType().equals(XingeChatType.NATIVE))
            {
                type = 102;
            }else{
                type = 104;
            }
            startActivityForResultBase(roomController.getRightBtn2Class(), path, type);
        }
    }

    @Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		inputView.onKeyBackPress();
		if (!isFromSearch && (chatType != 10)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			startActivity(intent);
		}
		finish();
	}

	public void onBtnCardClick(View view){
		// The admin check may close the activity, in which case the card picker does not open.
		if (checkIsAdminOrExit()) {
			startActivityForResult(new Intent(this, SendCardSelectActivity.class), 103);
		}
	}

    /**
     * Opens room member selection with an empty list of locked JIDs under request 2, which
     * onActivityResult handles the same way as 112.
     */
    public void onBtnCreateGroupSendOnClik(View view){
        Bundle path = new Bundle();
        path.putInt("key_create_room_select", 1);
        path.putStringArrayList("key_unmodify_jid_list", new ArrayList<String>());
        startActivityForResultBase(CreateRoomSelectActivity.class, path,
                2);
    }

	/**
	 * Only one file batch may upload at a time. Type 10 rooms set the intent flags to 1, and the
	 * choice comes back under request 109.
	 */
	public void onBtnFile (View view){
		if (fileSender.hasFileInQueue()) {
			ToastHelper.showToast(this, getResources().getString(R.string.xinge_chatroom_file_progress));
			return;
		}
		Intent intent = new Intent(this, RecentFileListActivity.class);
		intent.setType("type_send_file");
		if (chatType == 10) {
			intent.setFlags(1);
		}
		startActivityForResult(intent, 109);
	}

	public void onBtnGallaryClick (View view){
		if (checkIsAdminOrExit()) {
			// Refuses while images are still queued, and clears any earlier album selection so
			// only this round's picks are sent under request 111.
			if (imageSender.hasImageInQueue()) {
				ToastHelper.showToast(this, getResources().getString(R.string.xinge_chatroom_image_progress));
				return;
			}
			if (ChatState.selectedPhotos != null) {
				ChatState.selectedPhotos.clear();
			}
			ChatState.isPreviewing = false;
			AlbumSelector.getInstance().setConfimButtonName(getString(R.string.xinge_album_send));
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			if (chatType == 10) {
				intent.putExtra("key_album_mode", 2);
			}
			startActivityForResult(intent, 111);
		}
	}

	public void onBtnTackPicClick (View view){
		if (checkIsAdminOrExit()) {
			PhotoUtils.tackPicClick(this, context6, 100);
		}
	}

	public void onCloseSpeakerModeChatroom (View view){
		hideSpeakerModeTip();
	}

	@Override
	public void shareMessage(XingeMessage msgData) {
		chattingManager.shareMessageFuc(msgData, this);
	}

	@Override
	public void copyMessage(XingeMessage msgData) {
		copyToClipboard(msgData.getBody());
	}

	@Override
	public void forwardMessage(XingeMessage msgData) {
		Logger.d("ForwardLog xingeMessage = " + msgData);
		Bundle bundle = new Bundle();
		bundle.putString("msg_id", msgData.getMessageId());
		openActivity(ForwardActivity.class, bundle);
	}

	@Override
	public void shareImageMessage(XingeMessage msgData) {
		chattingManager.shareImageMessageFuc(msgData, this);
	}

	@Override
	public void copyImageMessage(XingeMessage xingeMessage) {
		// The prefix tags the copied text as an image's local path, not message text.
		copyToClipboard("IMAGE_COPY:" + xingeMessage.getLocalPathForFile());
	}

	@Override
	public void shareFileMessage(XingeMessage msgData) {
		chattingManager.shareFileMessageFuc(msgData, this);
	}

	@Override
	public void shareCardMessage(XingeMessage msgData) {
		EmbeddedCard card = msgData.getEmbeddedCard();
		chattingManager.shareCard(card, this);
	}

	@Override
	public void gotoProfile(XingeMessage msgData, boolean suc) {

	}

	@Override
	public void removeMessage(XingeMessage msg) {
		ImDbFacade.deleteMessage(msg);
		loadChatHistory(ChatMessageAction.REMOVEMSG);
	}

	@Override
	public void retrySend(XingeMessage msg) {
		dialog = DialogFactory.getDialogFactory().createXingeResendDialog(this,
				new RetrySendClickListener(this, msg));
		dialog.show();
	}

	@Override
	public void sendGroupOneMore(XingeMessage xm) {
		groupSender.sendGroupOneMoreFuc(xm);
	}

	@Override
	public void createTextPopUpDialog(XingeMessage xingeMessage) {
		textPopup = new PopupMenuWindow(context6, getWindow()
				.getDecorView());
		textPopup.setTitle(getRoomName());
		textPopup.setMsgId(xingeMessage.getMessageId());
		ArrayList<String> menuDatas = new ArrayList<String>();
		String del = context6.getApplicationContext().getResources()
				.getString(R.string.delete_);
		context6.getApplicationContext().getResources()
				.getString(R.string.xinge_event_is_revoked);
		String copy = context6.getApplicationContext().getResources()
				.getString(R.string.copy);
		String forward = context6.getApplicationContext()
				.getResources().getString(R.string.forward);
		String collect = context6.getApplicationContext().getResources()
				.getString(R.string.collect_);
		String share = context6.getApplicationContext().getResources()
				.getString(R.string.share);

		String fileSavePath = null;
		if (xingeMessage.getData().getType().equals(MessageContentType.file)) {
			String path = xingeMessage.getData().getAttribute3();
			fileSavePath = path;
			if (StringUtils.isNullOrEmpty(path)) {
				String filePath = StoragePaths.getXingeFilePath();
				String file = xingeMessage.getData().getAttribute2();
				if(file != null) {
					EmbeddedFile embeddedFile = EmbeddedFile
							.fromJson(file);
					fileSavePath = filePath + "/" + embeddedFile.name;
				}
			}
		}

		if (XingeChatType.GROUP_SEND.equals(xingeMessage.getChatType())) {
			menuDatas.add(del);
		} else {
			switch (xingeMessage.getData().getType()) {
				case normal: {
					menuDatas.add(copy);
					menuDatas.add(forward);
					menuDatas.add(collect);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case audio: {
					menuDatas.add(forward);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case image: {
					menuDatas.add(forward);
					menuDatas.add(collect);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case file: {
					menuDatas.add(forward);
					File file = new File(fileSavePath);
					if (file.exists()) {
						menuDatas.add(collect);
					}
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case card: {
					menuDatas.add(forward);
					menuDatas.add(collect);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case other_emotion: {
					menuDatas.add(forward);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case remind: {
					menuDatas.add(del);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
				}
					break;
				case normal_html: {
					menuDatas.add(forward);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				case forward_html: {
					menuDatas.add(forward);
					ImageLoader.addDialogItem(menuDatas, xingeMessage);
					menuDatas.add(del);
				}
					break;
				default:
					break;
			}
		}

		// indexOf gives -1 for items not in the list; the listener uses these positions to map a
		// tap back to an action. Share is never added by this method, so its index is -1 unless
		// addDialogItem put it in.
		int copyIndex = menuDatas.indexOf(copy);
		int forwardIndex = menuDatas.indexOf(forward);
		int delIndex = menuDatas.indexOf(del);
		int collectIndex = menuDatas.indexOf(collect);
		int shareIndex = menuDatas.indexOf(share);
		textPopup.setMenuData(menuDatas);
		textPopup.setObserver(new MessageActionMenuListener(this, copyIndex, xingeMessage,
				delIndex, forwardIndex, collectIndex, shareIndex));
		textPopup.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
	}

	@Override
	public void createUnReadPopUpDialog(XingeMessage msgData) {
		PopupMenuWindow unReadPopup = new PopupMenuWindow(context6,
				getWindow().getDecorView());
		ArrayList<String> menuDatas = new ArrayList<String>();
		String readUserName = context6.getApplicationContext().getResources()
				.getString(R.string.xinge_chatadapter_readnusername);
		String accept = context6.getApplicationContext().getResources()
				.getString(R.string.xinge_chatadapter_accept);
		String reject = context6.getApplicationContext().getResources()
				.getString(R.string.xinge_chatadapter_reject);
		if (XingeChatType.NATIVE.equals(msgData.getChatType())) {
			menuDatas.add(readUserName);
		}
		menuDatas.add(accept);
		menuDatas.add(reject);
		int nameIndex = menuDatas.size();
		unReadPopup.setMenuData(menuDatas);
		unReadPopup.setObserver(new ChatRoomMenuListener(this, nameIndex, msgData));
		unReadPopup.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
	}

	@Override
	public void displayImage(XingeMessage msgData) {
		if (!StringUtils.isNullOrEmpty(roomId)) {
			Intent intent = imageSender.ShowImage(msgData, roomId);
			if (intent.getBooleanExtra("startflag", false)) {
				PreviewLauncher.startPreviewActivityForResult(this, intent, 108);
			} else {
				startActivityForResult(intent, 108);
			}
		}
	}

	@Override
	public int getSoundLength() {
		return 0;
	}

	@Override
	public void showCardInfo(EmbeddedCard embeddedCard, String from) {
		final Bundle bundle = ChatCardUtils.showCardInfoFuc(ChatRoomActivity.this, embeddedCard,
				from);

		if (bundle != null)
		{
			openActivity(CardActivity.class, bundle);
		}
	}

	@SuppressWarnings("deprecation")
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
				case 100: {
					File pic = PhotoUtils.savePic(data, context6);
					if (pic != null) {
						openImagePreview(Uri.fromFile(pic), true);
					}
				}
				break;
				case 101: {
					Logger.iForIm("Resuming from Gallery Intent");
					if (data != null) {
						openImagePreview(data.getData(), false);
					}

				}
				break;
				case 104:
					handleIntentExtras(data);
					loadChatHistory(ChatMessageAction.INCOMINGMSG);
					break;
				case 102:
					loadChatHistory(ChatMessageAction.INCOMINGMSG);
					break;
				case 105:
					imageSender.RequestCode_SendImageFromLastPhoto(data);
					break;
				case 111:
					imageSender.RequestCode_SendImageFromGallery();
					break;
				case 109:
					if (fileSender != null)
						fileSender.RequestCode_SendFiles(data);
					break;
				case 112:
				case 2:
					if (data != null) {
						// An empty member list switches the screen to the group-send input;
						// otherwise the group-send helper gets the new member list.
						ArrayList backMembers = data.getExtras().getParcelableArrayList("chat_member");
						Logger.iForIm("GROUP_SEND_TEST backMembers size = " + backMembers.size());
						if (backMembers.size() == 0){
							switchToGroupSendInput();
						}else{
							groupSender.RequestCode_GrpSendModify(backMembers);
						}
					}
					break;
				case 103:
					cardInfo = new ChatCardInfo(data);
					showSendCardDialog(cardInfo);
					break;
				case 106:
					inputView.RequestCode_SelectMember(data);
					break;
				case 110:
					FileDownload_RequestCode(data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Compares the content height with the layout's stored height. For example, stored 1200 with
	 * content 1200 gives true, and content 1800 gives false; a stored height of 0 always gives
	 * false.
	 */
	final boolean isKeyboardShown() {
		if (interceptLayout.getOldHeight() == 0) {
			return false;
		}
		int bottom = interceptLayout.getOldHeight();

		int screenHeight = findViewById(android.R.id.content).getHeight();
		return screenHeight <= bottom;
	}

	/**
	 * Moves the screen from the group-send overview to the code 11 input: the list appears, the
	 * overview hides, and the title gets the member settings button.
	 */
	final void switchToGroupSendInput() {

		chatType = 11;
		listView.setVisibility(View.VISIBLE);
		grpSendLayout.setVisibility(View.GONE);
		inputView.isGrpSendInputView(false);
		titleBar.showRightButton();
		titleBar.setRightButtonImage(R.drawable.personnel_set, getString(R.string.title_chat_info));
	}

	/**
	 * Cancels the voice player's timer first, then hides the tip if it is showing.
	 */
	final void hideSpeakerModeTip() {
		Logger.iForIm("HW_SENSOR hideSpeakerModeTip ");
		voiceRecorder.closeTimer();
		if (speakerModeTip != null && speakerModeTip.getVisibility() == View.VISIBLE) {
			speakerModeTip.setVisibility(View.GONE);
		}
	}

	final void turnOnScreenForSensor() {
		setScreenWakeup(true);
	}

	final void turnOffScreen() {
		Logger.d("SCREEN... turnOnScreen ... ");
		setScreenWakeup(false);
	}

	final void showSpeakerModeTipOnUi() {
		runOnUiThread(new ShowSendFailToastRunnable(this));
	}

	final void showEarphoneTip() {
		speakerModeTip.setVisibility(View.VISIBLE);
		speakerModeIcon.setImageResource(R.drawable.icon_earphone_mode);
		speakerModeText.setText(R.string.chat_earphone_mode_tip);
	}

	final void showSpeakerTip() {
		speakerModeTip.setVisibility(View.VISIBLE);
		speakerModeIcon.setImageResource(R.drawable.icon_speaker_mode);
		speakerModeText.setText(R.string.xinge_chat_close_speaker_mode);
	}

	/**
	 * The wake lock is released first; clearing playNext stops automatic playback of the next clip
	 * before the media stops.
	 */
	final void stopPlaying() {
		Logger.iForIm("stopPlaying");
		releaseWakeLock();
		AudioItemView.playNext = false;
		voiceRecorder.stopMedia();
	}

	@Override
	public void playAudioFile(XingeMessage message, PlaybackListener l) {
		acquireWakeLock();
		voiceRecorder.startAudioFileFuc(message, l);
	}

	/**
	 * A non-admin user ends the activity with RESULT_OK; callers must check the returned value and
	 * stop when it is false.
	 */
	final boolean checkIsAdminOrExit() {
		boolean isAdminUser = roomController.checkIsAdmin();
		if (!isAdminUser) {
			setResult(RESULT_OK);
			finish();
		}
		return isAdminUser;
	}

	@SuppressWarnings("deprecation")
	final void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"ChattingActivity");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Only group rooms sync their read state, at create, resume and reconnect.
	 */
	private void syncGroupReadState2(){
	    if (roomController instanceof GroupChatRoom) {
            XingeMUC.getInstance().syncGroupReadState(roomId, ImUtils.getSelfJid());
        }
	}

	/**
	 * Takes the result of request 110; a file id that already has a stored path keeps the first
	 * one.
	 */
	public void FileDownload_RequestCode (Intent data){
		String localPath = data.getStringExtra("localPath");
		String fileID = data.getStringExtra("fileId");
		if (!downloadedFilePaths.containsKey(fileID)) {
			downloadedFilePaths.put(fileID, localPath);
		}
	}

	@Override
	public void showFile(XingeMessage msgData) {
		showFileFuc(this, msgData, 110);
	}

	/**
	 * The local path is null when this file id has not come back from a download result yet; the
	 * dialog helper gets it as it is.
	 */
	public void showFileFuc(Context context, XingeMessage msgData, int requestCode) {
		EmbeddedFile embeddedFile = EmbeddedFile.fromJson(msgData.getData().getAttribute2());
		String fileID = embeddedFile.file_id;
		currentFileLocalPath = downloadedFilePaths.get(fileID);
		chattingManager.showFileFuc(context, msgData, currentFileLocalPath, requestCode);
	}

	@Override
	public void showGroupSendInfo (XingeMessage msgData){
		groupSender.showGroupSendInfoFuc(this, msgData, roomController.getmGroup(), 112);
	}

	@Override
	public void uploadFile(ProgressBar pb, XingeMessage xingeMessage) {
		if (fileSender != null) {
			fileSender.GetViewToUpLoadFile(pb, xingeMessage);
		}
	}

	@Override
	public void updateTitle() {
		titleBar.setTitle(roomController.getRoomName());
	}

	@Override
	public String getRoomName() {
		return titleBar.getTitleMessage();
	}

	@Override
	public void reconnectionSuccessful() {
		super.reconnectionSuccessful();
		syncGroupReadState2();
	}

	@Override
	public boolean isCurrentUser(XingeChatMember dbGroupmember) {
		return ImUtils.isSelf(dbGroupmember.getJid());
	}

	@Override
	public void longPressAvatar(String jid, String nick) {
		inputView.longPressAvatar(jid, nick);
	}

	@Override
	public void stopSoundPlaying() {
		Logger.iForIm("stopPlaying");
		stopPlaying();
	}


	@Override
	public void showBulletinHtml(String messageid) {
		Bundle bundle = new Bundle();
		bundle.putString("key_messageid", messageid);
		openActivity(BulletinHtmlActivity.class, bundle);
	}

	@Override
	public void showInviteDialog() {
		final String roomName = roomController.getRoomName();
		String dialogName = String.format(getString(R.string.xinge_invite_for_basic_information), roomName);
		dialog = DialogFactory.getDialogFactory()
				.createXingeAddFriendDialog(ChatRoomActivity.this, dialogName, new DismissPopupClickListener2(this), new InviteFriendClickListener(this, dialogName, roomName));
		dialog.show();

	}
	@Override
	public void startDialActivity (String num){
		String phone=num;
		Intent intent_call = new Intent();
		intent_call.setAction("android.intent.action.DIAL");
		if (!StringUtils.isNullOrEmpty(phone)){
			intent_call.setData(Uri.parse("tel:" + phone));
		}else{
			intent_call.setData(Uri.parse("tel:" + phoneNumber));
		}
		PreviewLauncher.startPreviewActivity(ChatRoomActivity.this, intent_call);
	}
	@Override
	public void startSMSDialActivity (){// 发送短信
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		PreviewLauncher.startPreviewActivity(ChatRoomActivity.this, intent);
	}

	@Override
	public void revokeMessage (XingeMessage msg){
		boolean checkFlag=false;
		if(!NetworkUtils.isConnected( XingeConnectContext.getAppContext())) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.xinge_no_connect_net)).show();
			return;
		}
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if (channel == null || (!channel.isValidUserConnection() )) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.xinge_no_connect_net)).show();
			return;
		}
		if (XingeApplication.getInstance().getXingeConnect() == null) {
			ToastHelper.makeText(getApplicationContext(), getString(R.string.xinge_no_connect_net)).show();
			return;
		}
		String chatTypeFromMsg = msg.getChatType().name();
		String roomid = "";
		boolean timeFlag = false;
		long createdDate = msg.getData().getCreationDate();
		long currentTime = XingeDateUtil.getCurrentTime();
		long time=(currentTime - createdDate);
		// messages can only be revoked within two minutes
        if (time <= 2 * 60 * 1000) {
            timeFlag = true;
        } else {
            timeFlag = false;
        }
		if (XingeChatType.NATIVE.name().equalsIgnoreCase(chatTypeFromMsg)) {
			if (MessageStatus.OUTGOING_SERVER_RECEIVED.name()
					.equalsIgnoreCase(msg.getState())
					|| (MessageStatus.OUTGOING_READ.name()
							.equalsIgnoreCase(msg.getState()) && timeFlag)) {
				checkFlag= true;
			}
		}
		else if (XingeChatType.GROUP.name()
				.equalsIgnoreCase(chatTypeFromMsg)
				|| XingeChatType.BULLETIN.name()
						.equalsIgnoreCase(chatTypeFromMsg)) {
			if (( MessageStatus.OUTGOING_SERVER_RECEIVED.name()
					.equalsIgnoreCase(msg.getState())&&timeFlag ) || (MessageStatus.OUTGOING_READ
					.name().equalsIgnoreCase(msg.getState())&&timeFlag  )) {
				checkFlag= true;
			}
		}
		// When revoking is not allowed and the window has passed, a dialog explains why, with its
		// text chosen by whether the message was read; when it is not allowed but still inside the
		// window, the method returns with no message.
		if(!checkFlag) {
			if (timeFlag == false) {
				String type =msg.getState();
				if (MessageStatus.OUTGOING_READ.name().equalsIgnoreCase(type)){
					DialogFactory.getDialogFactory().createRevokeDialog(this,R.string.xinge_chatroom_revoke_message_read_tip).show();
				}else {
					DialogFactory.getDialogFactory().createRevokeDialog(this,R.string.xinge_chatroom_revoke_message_no_read_tip).show();
				}
			}
			return;
		}

		final String mMessageid = msg.getMessageId();
		// The loading dialog shows before the request is sent; the callback object receives the
		// message, and the cancel listener gets the same message.
		showDialog(getString(R.string.xinge_revoke_loading),  new CancelDelaySendListener(this, msg));
		roomid=msg.getData().getRoomId();
		long mTime=msg.getData().getCreationDate();
		IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
		if (connect != null) {
			String to = this.getRoomIdForConnect(msg);
			String from = ImUtils.getSelfJid();
			String typeName = this.getChatTypeName(msg);
			connect.sendRevokeMessageSync(roomid, mMessageid, to, "" + mTime, typeName, from, new RevokeMessageCallback(this, msg));
		}
	}


}
