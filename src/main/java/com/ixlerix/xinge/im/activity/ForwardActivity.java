package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IRemovalMessage;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.base.RemovalManager;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.ChatRoomListAdapter3;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a target chat for forwarding. forwardType selects the payload: 0 a message or card, 1
 * content shared from another app, 2 image, 3 file, 4 and 5 text, 6 file. onItemClick and
 * forwardByType map these to chat_type codes 2→7, 3→8, 4→9, 5→12, 6→13. onClick uses the same
 * codes, except that 5 also goes as 9.
 */
public class ForwardActivity extends IMServiceListenerBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IRemovalMessage {

	private SystemTitle titleBar;
	private ScrollListView listView;
	ChatRoomListAdapter3 adapter;
	Dialog dialog;
	ExEditText searchEdit;
	TextView hintView;
	private TextView sendButton;
	private String cardJid;

	private int cardType;
	private int orgId;
	private int inviteId;
	private String name;
	private int groupId;
	private String realName;
	private String avatarUrl;
	private int cardFrom;
	/** "cardFrom" of a forward started from a card; 0 forwards a message. */
	static final int FROM_CARD = 1;
	private String sex;
	private String mobile;
	private String register;
	/**
	 * Rooms that already have roomListener, so each group room is registered at most once.
	 */
	private List<String> addedRoomIds = new ArrayList<String>();
	private IXingeConnect xingeConnect = null;
	ChatRoomListBuilder roomListBuilder = null;
	private MultipleUserChat.ChatRoomListener roomListener = new ChatRoomChangeListener(this);
	String msgId;
	private String imagePath;
	private Uri streamUri;
	private int forwardType;

	/**
	 * Marks content that arrived through ACTION_SEND or ACTION_SEND_MULTIPLE.
	 */
	public static int FORWARD_TYPE_SEND = 1;

	private String filePath;
	private String text;

	Handler searchHandler = new SearchResultHandler(this);

	/**
	 * Cuts the name to 15 chars plus "..." and appends a member count only when room.s parses
	 * above zero. For example, a 20-char name with "8" gives 15 chars + "...(8人)". A non-numeric
	 * room.s throws NumberFormatException.
	 */
	private String formatRoomName(ChatRoomInfo room) {
		String roomName = room.e;
		String extra = "";
		if (roomName != null) {
			if (roomName.length() > 15) {
				roomName = roomName.substring(0, 15) + "...";
			}

			int peopleCount = !StringUtils.isNullOrEmpty(room.s) ? Integer
					.parseInt(room.s) : 0;
					if (peopleCount > 0) {
						extra = new StringBuffer().append("(").append(peopleCount)
								.append("人)").toString();
					}
		}
		return roomName + extra;
	}

	/**
	 * The adapter index is the list position minus the header views, so position 1 with one header
	 * reads item 0.
	 */
	private void forwardRoomAt(int i, int headerViewsCount) {
		ChatRoomInfo room = (ChatRoomInfo) adapter.getItem(i
				- headerViewsCount);
		String jid = room.b;
		String jidType = String.valueOf(room.c);
		String status = room.o;
		String roomName = formatRoomName(room);

		showTransmitDialogWithRoom(roomName, jid, jidType, status);
	}

	/**
	 * 处理接收的文本
	 */
	private void handleSendText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
		}
	}

	void searchRooms(String searchKey) {
		new RoomSearchTask(this).execute(searchKey);
	}

	// 转义搜索关键字中的通配符
	String escapeSearchKey(String searchKey) {
		// Only a key that is exactly "%" or "_" gets a "/" prefix. The same characters inside a
		// longer key pass unchanged.
		if (searchKey.equals("%")) {
			searchKey = searchKey.replace("%", "/%");
		} else if (searchKey.equals("_")) {
			searchKey = searchKey.replace("_", "/_");
		}
		return searchKey;
	}

	private void forwardToNewRoom(String content, int chatType) {
		Logger.d("ForwardLog forwardToNewRoom = " + chatType);

		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", chatType);

		// The bundle key must match forwardType. Types 3 and 6 both travel as file_path.
		if (forwardType == 2) {
			bundle.putString("image_path", content);
		} else if (forwardType == 3) {
			bundle.putString("file_path", content);
		} else if (forwardType == 4
				|| forwardType == 5) {
			bundle.putString("text", content);
		}else if (forwardType == 6) {
			bundle.putString("file_path", content);
		}

		// Request 101 is not handled in onActivityResult, so this screen stays open afterwards.
		startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 101);
	}

	/**
	 * 转发内容到聊天室
	 */
	private void forwardContentToRoom(String content, int ejid,
			int headerViewsCount) {
		if (!StringUtils.isNullOrEmpty(content)) {
			ChatRoomInfo room = (ChatRoomInfo) adapter.getItem(ejid
					- headerViewsCount);
			String jid = room.b;
			String jidType = String.valueOf(room.c);
			String roomName = formatRoomName(room);
			Logger.iForIm("1111111112: " + roomName);
			showTransmitDialog(roomName, content, jid, jidType);
		}
	}

	private void sendToRoomAt(String content, int ejid, int i,
			int headerViewsCount) {
		if (!StringUtils.isNullOrEmpty(content)) {
			ChatRoomInfo room = (ChatRoomInfo) adapter.getItem(i
					- headerViewsCount);
			String jid = room.b;
			String jidType = String.valueOf(room.c);
			String roomName = formatRoomName(room);

			showForwardDialog(roomName, jid, content, ejid, jidType);
		}
	}

	private void openChatRoomIntent(String roomName, String message, int ejid,
			String jidType) {
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", ejid);

		// jidType must be a decimal string. "13" is used for the my-computer target.
		int typeId = Integer.parseInt(jidType);
		XingeChatType type = XingeChatType.valueOf(typeId);

		switch (type) {
		case MY_COMPUTER:
		case NATIVE:
			// For MY_COMPUTER and NATIVE the roomName must contain "(", and the part before it
			// becomes the jid. For example, "mine.im.example(MY_COMPUTER)" gives
			// "mine.im.example". Without "(" substring(0, -1) throws.
			bundle.putString("jid", roomName.substring(0, roomName.indexOf("(")));
			break;
		case GROUP:
			bundle.putString("chatRoomId", roomName);
			break;
		default:
			break;
		}

		if (forwardType == 2) {
			bundle.putString("image_path", message);
		} else if (forwardType == 3) {
			bundle.putString("file_path", message);
		} else if (forwardType == 4
				|| forwardType == 5) {
			bundle.putString("text", message);
		}else if (forwardType == 6) {
			bundle.putString("file_path", message);
		}

		// chat_type 12 and 7 open the chat directly. Other codes go through MainActivity tab 0,
		// which receives the same bundle as extras.
		if (ejid == 12 || ejid == 7) {
			openActivity(ChatRoomActivity.class, bundle);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void openCardChatRoom(String roomName, String jidType,
			String status) {
		Bundle bundle = new Bundle();
		// cardFrom 0 means a message forward (chat_type 3, identified by msg_id). Otherwise it is
		// a contact card (chat_type 5) carrying the card fields.
		if (cardFrom == 0) {
			bundle.putInt("chat_type", 3);
		} else {
			bundle.putInt("chat_type", 5);

			bundle.putInt("type", cardType);
			if (cardType == ContactType.org.getId()) {

				bundle.putInt("org_id", orgId);
			}
			bundle.putInt("group_id", groupId);
			bundle.putString("cardJid", cardJid);
			bundle.putInt("invite_id", inviteId);
			bundle.putString("name", name);
			bundle.putString("real_name", realName);
			bundle.putString("avatar_url", avatarUrl);
			bundle.putString("mobile", mobile);
		}
		int typeId = Integer.parseInt(jidType);
		XingeChatType type = XingeChatType.valueOf(typeId);

		switch (type) {
		case MY_COMPUTER:
		case NATIVE:

			bundle.putString("jid", roomName.substring(0, roomName.indexOf("(")));

			break;
		case GROUP:
			bundle.putInt("chatroom_type", XingeChatType.GROUP.ordinal());

			bundle.putString("chatRoomId", roomName);
			break;
		default:
			break;
		}

		bundle.putString("msg_id", msgId);
		// 0表示正常， 1.只读
		boolean readOnly = !StringUtils.isNullOrEmpty(status)
				&& status.trim().equals("1");

		bundle.putBoolean("chatroom_readonly", readOnly);
		openActivity(ChatRoomActivity.class, bundle);
	}

	/** Drops null rows from a room query before they reach the adapter. */
	void removeNullItem(List<ChatRoomInfo> rooms) {
		rooms.removeAll(java.util.Collections.singleton(null));
	}

	/** Confirm of showForwardDialog: opens the chosen room with the payload (ForwardConfirmListener). */
	void sendForwardWithCount(String jid, String message, int chatType, String jidType) {
		openChatRoomIntent(jid, message, chatType, jidType);
	}

	/** Confirm of showTransmitDialogWithRoom: opens the room with the card or message (ForwardPostListener). */
	void sendForwardToRoom(String jid, String jidType, String status) {
		openCardChatRoom(jid, jidType, status);
	}

	/** Confirm of showTransmitDialog: opens the room with the shared stream (ForwardSendListener). */
	void sendForward(String streamUri, String jid, String jidType) {
		openChatRoomWithImage(streamUri, jid, jidType);
	}

	/**
	 * 转发确认对话框
	 */
	private void showForwardDialog(String roomName, String jid, String message,
			int ejid, String jidType) {
		dialog = DialogFactory.getDialogFactory().createTransmitDialog(this,
				roomName, new ForwardCloseListener(this),
				new ForwardConfirmListener(this, jid, message, ejid, jidType));
		// Not cancelable, so the dialog closes only through one of its two listeners. The dialog
		// field holds the most recently shown one.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 转发到所选聊天室的确认对话框
	 */
	private void showTransmitDialogWithRoom(String roomName, String jid,
			String jidType, String status) {
		dialog = DialogFactory.getDialogFactory().createTransmitDialog(this,
				roomName, new ForwardCancelListener(this),
				new ForwardPostListener(this, jid, jidType, status));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 转发对话框
	 */
	private void showTransmitDialog(String roomName, String message,
			String jid, String jidType) {
		dialog = DialogFactory.getDialogFactory().createTransmitDialog(this,
				roomName, new ForwardDismissListener(this),
				new ForwardSendListener(this, message, jid, jidType));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 添加聊天室监听者
	 */
	private void joinChatRoomListeners(List<ChatRoomInfo> rooms) {
		MultipleUserChat chat = XingeMUC.getInstance();
		for (ChatRoomInfo room : rooms) {
			// Only group rooms get a listener. addedRoomIds keeps a room from being registered
			// again on repeated searches.
			if (room.c == XingeChatType.GROUP.ordinal()
					&& !addedRoomIds.contains(room.b)) {
				chat.addChatRoomListener(room.b, roomListener);
				addedRoomIds.add(room.b);
			}
		}
	}

	/**
	 * 按转发类型转发到我的电脑
	 */
	private void forwardByType() {
		// Sends straight to the user's own computer: the jid is the text before "(" and the type
		// is "13". Type 1 without a stream does nothing.
		if (forwardType == 0) {
			openCardChatRoom("mine.im.example(MY_COMPUTER)", "13", "0");
		} else if (forwardType == 2) {
			openChatRoomIntent("mine.im.example(MY_COMPUTER)", imagePath,
					7, "13");
		} else if (forwardType == 3) {
			openChatRoomIntent("mine.im.example(MY_COMPUTER)", filePath,
					8, "13");
		} else if (forwardType == 4) {
			openChatRoomIntent("mine.im.example(MY_COMPUTER)", text, 9,
					"13");
		} else if (forwardType == FORWARD_TYPE_SEND) {
			if (streamUri != null) {
				openChatRoomWithImage(streamUri.toString(),
						"mine.im.example(MY_COMPUTER)",
						"13");
			}
		} else if (forwardType == 5) {
			openChatRoomIntent("mine.im.example(MY_COMPUTER)", text, 12,
					"13");
		} else if (forwardType == 6) {
			openChatRoomIntent("mine.im.example(MY_COMPUTER)", filePath,
					13, "13");
		}
	}
	/**
	 * 处理接收的流
	 */
	private void handleSendStream(Intent intent) {
		streamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (streamUri != null) {
		}
	}

	private void openCreateRoomWithImage(String imageUri) {
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 6);
		bundle.putString("image_url", imageUri);
		openActivity(CreateRoomSelectActivity.class, bundle);
	}

	final void openChatRoomWithImage(String imageUri, String roomName,
			String jidType) {
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 6);

		int typeId = Integer.parseInt(jidType);
		XingeChatType type = XingeChatType.valueOf(typeId);

		switch (type) {
		case MY_COMPUTER:
		case NATIVE:
			bundle.putString("jid", roomName.substring(0, roomName.indexOf("(")));
			break;
		case GROUP:
			bundle.putString("chatRoomId", roomName);
			break;
		default:
			break;
		}

		bundle.putString("image_url", imageUri);

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 处理接收过来的多张图片
	 */
	private void handleSendMultiple(Intent intent) {
		ArrayList<Uri> imageUris = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {
		}
	}

	/**
	 * 转发到新的群
	 */
	public void forwardToNewChatRoom() {
		Logger.d("ForwardLog forwardToNewChatRoom = ");

		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 3);
		bundle.putString("msg_id", msgId);

		startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("ForwardLog onActivityResult = " + data);
		// Only request 100 (forward to a new room) closes this screen. The result code and data
		// are ignored.
		if (requestCode == 100) {
			finish();
		}
	}

	@Override
	public void onClick(View btn) {
		Logger.d("ForwardLog mType = " + forwardType);
		// Creates a new room for the payload. For type 1 only an image stream is acted on; shared
		// text leaves streamUri null and the click does nothing.
		if (forwardType == 0) {
			if (cardFrom == 0) {
				forwardToNewChatRoom();
			} else {
				sendCardToChat();
			}
		} else if (forwardType == 2) {
			forwardToNewRoom(imagePath, 7);
		} else if (forwardType == 3) {
			forwardToNewRoom(filePath, 8);
		} else if (forwardType == 4
				|| forwardType == 5) {
			forwardToNewRoom(text, 9);
		} else if (forwardType == FORWARD_TYPE_SEND) {
			if (streamUri != null) {
				openCreateRoomWithImage(streamUri.toString());
			}
		} else if (forwardType == 6) {
			forwardToNewRoom(filePath, 13);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);

		super.setContentViewBase(R.layout.activity_forward, 3,
				R.string.forward_choice_title);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Registered here and removed in onDestroy, so removal events arrive for the whole
		// lifetime, even while paused.
		RemovalManager.getInstance().addListener(this);

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			forwardType = FORWARD_TYPE_SEND;
			if ("text/plain".equals(type)) {
				handleSendText(intent);
			} else if (type.startsWith("image/")) {
				handleSendStream(intent);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			forwardType = FORWARD_TYPE_SEND;
			if (type.startsWith("image/")) {
				handleSendMultiple(intent);
			}
		} else {
			// The same "type" extra is read again below as cardType when cardFrom is non-zero, so
			// one value serves both meanings.
			int type2 = getIntent().getIntExtra("type", -1);
			if (type2 == 2) {
				forwardType = 2;
				imagePath = getIntent().getStringExtra("image_path");
			} else if (type2 == 3) {
				forwardType = 3;
				filePath = getIntent().getStringExtra("file_path");
			} else if (type2 == 6) {
				filePath = getIntent().getStringExtra("file_path");
				forwardType = 6;
			}else if (type2 == 4) {
				text = getIntent().getStringExtra("text");
				forwardType = 4;
			} else if (type2 == 5) {
				text = getIntent().getStringExtra("text");
				forwardType = 5;
			} else {
				forwardType = 0;
			}

			// msg_id is only read for in-app forwards; shared content leaves it null.
			msgId = getIntent().getStringExtra("msg_id");
		}

		xingeConnect = XingeApplication.getInstance().getXingeConnect();

		titleBar = (SystemTitle) findViewById(R.id.systemtitle);
		// cardFrom defaults to 0, in which case no card fields are read.
		cardFrom = getIntent().getIntExtra("cardFrom", 0);

		if (cardFrom != 0) {
			cardType = getIntent().getIntExtra("type",
					ContactType.friend.getId());
			name = getIntent().getStringExtra("name");
			realName = getIntent().getStringExtra("real_name");
			cardJid = getIntent().getStringExtra("cardJid");
			inviteId = getIntent().getIntExtra("invite_id", 0);
			sex = getIntent().getStringExtra("sex");
			avatarUrl = getIntent().getStringExtra("avatar_url");
			mobile = getIntent().getStringExtra("mobile");
			register = getIntent().getStringExtra("register");
			if (cardType == ContactType.org.getId()) {
				// org_id is only read for organization cards; other cards keep orgId at 0.
				orgId = getIntent().getIntExtra("org_id",
						-1);
			}
			groupId = getIntent().getIntExtra("group_id",
					-1);
		}

		roomListBuilder = new ChatRoomListBuilder(getApplicationContext());
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RemovalManager.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.d("ForwardLog onItemClick = " + position);
		int headerViewsCount = listView.getHeaderViewsCount();
		if (forwardType == 0) {
			// Positions below headerViewsCount belong to the search header and are ignored.
			if (position >= headerViewsCount) {
				forwardRoomAt(position, headerViewsCount);
			}
		} else if (forwardType == 2) {
			if (position >= headerViewsCount) {
				sendToRoomAt(imagePath, 7, position, headerViewsCount);
			}
		} else if (forwardType == 3) {
			if (position >= headerViewsCount) {
				sendToRoomAt(filePath, 8, position, headerViewsCount);
			}
		} else if (forwardType == 4) {
			if (position >= headerViewsCount) {
				sendToRoomAt(text, 9, position,
						headerViewsCount);
			}
		} else if (forwardType == FORWARD_TYPE_SEND) {
			// A shared stream is forwarded as its URI string. Without a stream the tap is ignored.
			if (streamUri != null) {
				if (position >= headerViewsCount) {
					forwardContentToRoom(streamUri.toString(), position,
							headerViewsCount);
				}
			}
		} else if (forwardType == 5) {
			if (position >= headerViewsCount) {
				sendToRoomAt(text, 12, position, headerViewsCount);
			}
		}else if (forwardType == 6){
			if (position >= headerViewsCount) {
				sendToRoomAt(filePath, 13, position, headerViewsCount);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
		XingeMUC.getInstance().removeChatRoomListListener(roomListener);
	}
	
	
	@Override
	public void onRemovalMessage(String jid) {
		// The check against jid runs later as a task on XingeMainThread, not inside this callback.
		XingeMainThread.postTask(new FinishIfMatchRunnable(this, jid));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each flag is cleared before finishing so its action runs only once. isRecording forwards
		// to the user's computer and then closes; isPaused just closes. Both set
		// XingeApplication.enabled to false.
		if (ChatState.isRecording) {
			XingeApplication.enabled = false;
			ChatState.isRecording = false;
			forwardByType();
			finish();
		} else if (ChatState.isPaused) {
			XingeApplication.enabled = false;
			ChatState.isPaused = false;
			finish();
		} else {
			// Listeners added here are removed in onPause, so registration covers only the visible
			// period.
			if (xingeConnect != null) {
				xingeConnect.addServiceListener(this);
			}
			XingeMUC.getInstance().addChatRoomListListener(roomListener);

			// Reruns the search on every resume with the current key, or "" when the box is empty,
			// so the list reflects changes made while away.
			if (searchEdit != null && searchEdit.getText().length() > 0) {
				searchRooms(searchEdit.getText().toString());
			} else {
				searchRooms("");
			}
		}
	}

	// 转发名片
	public void sendCardToChat() {
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 5);

		bundle.putInt("type", cardType);
		if (cardType == ContactType.org.getId()) {
			bundle.putInt("org_id", orgId);
		}
		bundle.putInt("group_id", groupId);
		bundle.putString("cardJid", cardJid);
		bundle.putString("name", name);
		bundle.putString("real_name", realName);
		bundle.putString("register", register);
		bundle.putInt("invite_id", inviteId);
		bundle.putString("sex", sex);
		bundle.putString("avatar_url", avatarUrl);
		bundle.putString("mobile", mobile);

		openActivity(CreateRoomSelectActivity.class, bundle);
	}

	/**
	 * The search box is added as a list header, which is why every item lookup subtracts
	 * getHeaderViewsCount().
	 */
	private void initViews() {
		adapter = new ChatRoomListAdapter3(this);

		View searchContainer = LayoutInflater.from(this).inflate(
				R.layout.layout_search, null);
		searchEdit = (ExEditText) searchContainer.findViewById(R.id.tv_name);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Sets a 7 dp margin on every side, converted to pixels for the current density.
		layoutParams.setMargins(DensityUtil.dip2px(this, 7.0F),
				DensityUtil.dip2px(this, 7.0F), DensityUtil.dip2px(this, 7.0F),
				DensityUtil.dip2px(this, 7.0F));
		searchEdit.setLayoutParams(layoutParams);
		searchEdit
				.setRightDrawableOnClickListener(new ClearTextDrawableListener(
						this));

		TextView tv_hint = (TextView) searchContainer
				.findViewById(R.id.tv_hint);
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this,
				tv_hint));

		searchEdit.addTextChangedListener(new SearchTextWatcher3(this));

		hintView = (TextView) findViewById(R.id.lay_org_chart_empty);
		sendButton = (TextView) searchContainer
				.findViewById(R.id.tv_send_message);
		sendButton.setOnClickListener(this);

		listView = (ScrollListView) findViewById(R.id.list);
		listView.addHeaderView(searchContainer);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
}
