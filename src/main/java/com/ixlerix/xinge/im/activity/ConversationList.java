/*
 * Activity that shows every chat room as a list row under a search header. A LoadChatRoomsTask
 * fills the adapter, for all rooms or for one, and onRoomsLoaded then attaches a listener to each
 * group room. The message, room, sync, offline, schedule and connection listeners are added in
 * onResume and removed in onPause, so updates arrive only while the list is visible; onResume
 * reloads everything to cover what came in meanwhile. Connection callbacks post runnables to the
 * UI thread, where the title shows connected, connecting or unavailable.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.offline.OfflineDataExecuteProxy;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.im.adapter.ChatRoomListAdapter2;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.schedule.activity.AffairListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The conversation list: every room with its last message, time and unread count, pinned rooms
 * first. It reloads when messages come or go, rooms change, offline messages arrive, a read sync
 * comes from another session or the schedule changes; the title follows the connection. A tap
 * opens the room, a long press offers delete and pin/unpin, and the search box opens the chat
 * search.
 */
public class ConversationList extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, IXingeServiceListener {

	ConversationHandler handler = new ConversationHandler(this);
	ChatRoomListBuilder dataSource;
	ChatRoomListAdapter2 adapter;
	ScrollListView listView;
	/** Search box in the list header, and the one shown above an empty list. */
	ExEditText headerSearchBox;
	ExEditText searchBox;
	/** "No result" line of the header. */
	TextView headerTitle;
	View divider;
	/** Network state line of the header. */
	LinearLayout headerLayoutLeft;
	/** Search bar shown above an empty list. */
	LinearLayout headerLayoutRight;
	/** Empty-list block with its hint. */
	LinearLayout headerBar;
	TextView emptyHint;
	/** "Set your picture" line under an empty list. */
	LinearLayout footerLayout;
	FrameLayout previewContainer;
	PopupMenuWhiteBg popupMenu;

	/** Set while offline messages are being stored: room events then reload nothing. */
	boolean hasPendingRefresh = false;
	/** Room long-pressed last, and whether its menu pins (true) or unpins it. */
	String selectedRoomId;
	boolean topStatusFlag;
	/**
	 * Cancelled and set to null in onPause.
	 */
	Timer timer;
	/**
	 * Reset to 0 on every resume.
	 */
	int debugClickCount = 0;
	boolean showDoubleTips;

	/**
	 * Group rooms that have chatRoomListener attached; each room is registered only once, and
	 * onPause detaches them all and clears the list.
	 */
	private final List<String> registeredRooms = new ArrayList<String>();
	/**
	 * The listeners are held in fields so that the instance removed in onPause is the same one
	 * added in onResume.
	 */
	private final ChatRoomListenerImpl chatRoomListener = new ChatRoomListenerImpl(this);
	private final MessageListenerImpl messageListener = new MessageListenerImpl(this);
	private final OfflineRefreshCallback offlineListener = new OfflineRefreshCallback(this);
	private final SyncMsgListener syncListener = new SyncMsgListener(this);
	private final ScheduleRefreshCallback scheduleListener = new ScheduleRefreshCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.conversation_list, 2, R.string.xinge_com);
		dataSource = new ChatRoomListBuilder(getApplicationContext());
		initViews();
		popupMenu = new PopupMenuWhiteBg(context, getWindow().getDecorView());
		showDoubleTips = AppPreferences.getSharedPreferences().getBoolean("key_show_double_tips", false);
		// Added once per activity, unlike the listeners of onResume.
		ImUtils.addRefreshListeners(new UnreadNumRefreshCallback(this));
	}

	private void initViews() {
		systemTitle.setDoubleClickListener(new DoubleClickTitleListener(this));
		systemTitle.removeRightButton();
		headerLayoutRight = (LinearLayout) findViewById(R.id.searchtxt_bak);
		searchBox = (ExEditText) findViewById(R.id.search_text_bak);
		// Not focusable, so a tap opens the search screen instead of typing here.
		searchBox.setFocusable(false);
		searchBox.setOnClickListener(new OpenSearchClickListener2(this));
		previewContainer = (FrameLayout) findViewById(R.id.main_ui_container);

		View header = LayoutInflater.from(this).inflate(R.layout.search_bar, null);
		headerSearchBox = (ExEditText) header.findViewById(R.id.search_ex_edit_text);
		headerSearchBox.setFocusable(false);
		headerSearchBox.setOnClickListener(new OpenSearchClickListener(this));
		headerSearchBox.setRightDrawableOnClickListener(new ClearSearchListener(this));
		LinearLayout setPicture = (LinearLayout) header.findViewById(R.id.ll_setpicture);
		setPicture.setOnClickListener(new CreateRoomClickListener(this));
		headerLayoutLeft = (LinearLayout) header.findViewById(R.id.network_status);
		headerTitle = (TextView) header.findViewById(R.id.tv_no_result);
		footerLayout = (LinearLayout) findViewById(R.id.ll_setpicture_none_list);
		footerLayout.setOnClickListener(new CreateRoomClickListener2(this));

		listView = (ScrollListView) findViewById(R.id.main_chatting_lv);
		// The header cannot be selected and takes position 0, so the click handlers subtract
		// getHeaderViewsCount from row positions.
		listView.addHeaderView(header, null, false);
		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);
		headerBar = (LinearLayout) findViewById(R.id.friend_empty);
		emptyHint = (TextView) findViewById(R.id.tv_none_content);

		adapter = new ChatRoomListAdapter2(this);
		// The adapter is set after the header is added, which older Android versions require.
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onItemClick stored the opened room. On return its unread badge is hidden and the marker
		// is cleared, so this runs only once.
		if (!StringUtils.isNullOrEmpty(ImConstant.ROOMID_CLICKED)) {
			adapter.UnReadNumGone(ImConstant.ROOMID_CLICKED);
			ImConstant.ROOMID_CLICKED = "";
		}
		XingeMUC.getInstance().addChatRoomListListener(chatRoomListener);
		XingeSUC.getInstance().addMessageListener(messageListener);
		XingeSUC.getInstance().addSyncMsgListener(syncListener);
		OfflineDataExecuteProxy.initOfflineRefreshListener(offlineListener);
		ImUtils.initScheduleListListener(scheduleListener);
		// Without a connection object the title keeps its state and no service events arrive.
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect().addServiceListener(this);
			if (XingeApplication.getInstance().getXingeConnect().isConnected()) {
				notifyTitleConnected();
			} else {
				notifyTitleDisconnected();
			}
		}
		debugClickCount = 0;
		handler.sendEmptyMessage(6);
		// Reloads every room, since events were not listened to while paused.
		refreshConversations();
	}

	@Override
	protected void onPause() {
		super.onPause();
		XingeMUC.getInstance().removeChatRoomListListener(chatRoomListener);
		// Per-room listeners come off too, and clearing the list lets onRoomsLoaded attach them
		// again after the next resume.
		for (String roomId : registeredRooms) {
			XingeMUC.getInstance().removeChatRoomListener(roomId, chatRoomListener);
		}
		registeredRooms.clear();
		XingeSUC.getInstance().reomoveMessageListener(messageListener);
		XingeSUC.getInstance().removeSyncMsgListener(syncListener);
		OfflineDataExecuteProxy.removeOfflineRefreshListener(offlineListener);
		ImUtils.unRegisterScheduleListener(scheduleListener);
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			XingeApplication.getInstance().getXingeConnect().removeServiceListener(this);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A pending message 5 is dropped so the handler does not act on it while paused.
		handler.removeMessages(5);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the unread-count listener that onCreate set.
		ImUtils.removeRefreshListerers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either marker, when set, is passed to the adapter and cleared; if both are set, the chat
		// constant's room is applied last.
		if (!StringUtils.isNullOrEmpty(ImConstant.TmpRoomId)) {
			adapter.setRoomIdItemClick(ImConstant.TmpRoomId);
			ImConstant.TmpRoomId = "";
		}
		if (!StringUtils.isNullOrEmpty(ChatConstant.TmpConRoomId)) {
			adapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
			ChatConstant.TmpConRoomId = "";
		}
	}

	/** Loads every room again. */
	final void refreshConversations() {
		// An empty string asks the task for all rooms.
		new LoadChatRoomsTask(this).execute("");
	}

	/** Loads the one room again and updates its row. */
	final void refreshRoom(String roomId) {
		// A null id is sent as an empty string, so refreshRoom(null) reloads all rooms just as
		// refreshConversations does.
		new LoadChatRoomsTask(this).execute(roomId == null ? "" : roomId);
	}

	/** Group rooms of the list are watched for member and name changes. */
	final void onRoomsLoaded(List<ChatRoomInfo> rooms) {
		for (ChatRoomInfo room : rooms) {
			// Only group rooms with an id are watched; the registeredRooms check stops a reload
			// from adding a second listener for the same room.
			if (room.chatType == XingeChatType.GROUP.ordinal() && room.roomId != null
					&& !registeredRooms.contains(room.roomId)) {
				XingeMUC.getInstance().addChatRoomListener(room.roomId, chatRoomListener);
				registeredRooms.add(room.roomId);
			}
		}
	}

	final void openSetPicture() {
		Intent intent = new Intent(this, SetPictureActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with one header, position 1 is index 0, the first room. A tap on the header
		// gives -1 and is ignored, as is any index past the adapter list.
		int index = position - listView.getHeaderViewsCount();
		List<ChatRoomInfo> rooms = adapter.getAdapterList();
		if (index < 0 || index >= rooms.size()) {
			return;
		}
		ChatRoomInfo room = rooms.get(index);
		// The schedule room opens the affair list instead of a chat.
		if ("schedule.xinge.com(SYSTEM_TEAM)".equals(room.roomId)) {
			startActivityBase(AffairListActivity.class, new Bundle());
			return;
		}
		// Its unread count is dropped and its id is kept in ROOMID_CLICKED, so onResume can hide
		// the badge.
		ChatConstant.UnReadNumMap.remove(room.roomId);
		ImConstant.ROOMID_CLICKED = room.roomId;
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_isfrom_search", false);
		bundle.putInt("chat_type", 2);
		bundle.putBoolean("fromConversation", true);
		// Read-only only for the value 1 with spaces trimmed; null counts as writable.
		bundle.putBoolean("chatroom_readonly", room.readOnly != null && room.readOnly.trim().equals("1"));
		bundle.putString("chatroom_name", room.roomName);
		bundle.putInt("chatroom_type", room.chatType);
		bundle.putString("chatRoomId", room.roomId);
		ChatConstant.ISChatRoomClkMap.put(room.roomId, true);
		// Started with request code 101; onActivityResult handles the return.
		startActivityForResultBase(ChatRoomActivityNew.class, bundle, 101);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		List<ChatRoomInfo> rooms = adapter.getAdapterList();
		if (index < 0 || index >= rooms.size()) {
			// Returning true consumes the long press even off a room, so no item click follows.
			return true;
		}
		ChatRoomInfo room = rooms.get(index);
		selectedRoomId = room.roomId;
		if (!StringUtils.isNullOrEmpty(room.roomName)) {
			popupMenu.setTitle(room.roomName);
		}
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.menu_delete));
		// A stored top status of 1 means the room is pinned, so the second entry unpins it.
		// Entries are always delete first, then the pin toggle.
		if ("1".equals(ImDbFacade.queryTopStatus(selectedRoomId))) {
			items.add(getString(R.string.cancle_chat_top));
			topStatusFlag = false;
		} else {
			items.add(getString(R.string.set_chat_top));
			topStatusFlag = true;
		}
		popupMenu.setMenuData(items);
		popupMenu.setObserver(new PopupMenuClickListener(this));
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		return true;
	}

	final void notifyTitleConnected() {
		systemTitle.setTitle(getString(R.string.xinge_com));
		systemTitle.showPBConnecting(false);
	}

	final void notifyTitleConnecting() {
		systemTitle.setTitle(getString(R.string.xinge_network_connecting));
		systemTitle.showPBConnecting(true);
	}

	final void notifyTitleReconnecting() {
		systemTitle.setTitle(getString(R.string.xinge_network_connecting));
		systemTitle.showPBConnecting(true);
	}

	final void notifyTitleDisconnected() {
		systemTitle.setTitle(getString(R.string.xinge_network_unavailable));
		systemTitle.showPBConnecting(false);
	}

	/**
	 * Service callbacks go through runOnUiThread so that their view changes run on the UI thread;
	 * it runs at once when already on that thread.
	 */
	@Override
	public void serviceCreating() {
		runOnUiThread(new RefreshCountRunnable(this));
	}

	@Override
	public void serviceCreated(String bareJid) {
		runOnUiThread(new RefreshViewRunnable(this));
	}

	@Override
	public void serviceCreationFailed(String errorMessage) {
		runOnUiThread(new ReloadListRunnable(this));
	}

	@Override
	public void serviceDisconnected() {
		runOnUiThread(new ReloadListRunnable2(this));
	}

	@Override
	public void serviceDisconnectedOnError(XingeError error, String message) {
		// The error text is logged before the UI work is posted, as in the other callbacks.
		Logger.iForIm("conversation list: disconnected on error " + message);
		runOnUiThread(new ReloadListRunnable3(this));
	}

	@Override
	public void reconnectionSuccessful() {
		runOnUiThread(new RefreshViewRunnable2(this));
	}

	@Override
	public void reconnectionFailed(String errorMessage) {
		runOnUiThread(new RefreshTitleRunnable(this));
	}

	@Override
	public void reconnectingIn(int seconds) {
		// The title keeps its connecting state until the reconnection succeeds or fails.
	}
}
