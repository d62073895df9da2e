/*
 * Shows a searchable list of chat rooms. Each reload runs GetChatListTask in the background, keeps
 * the full result in allArrList, filters it by the search box text, and posts one of three view
 * states to the main-thread handler. Room list, message and schedule listeners are added in
 * onResume and removed in onPause. Per-room listeners on group rooms build up across reloads and
 * are removed only in onDestroy. Tapping a row opens a chat room or the schedule list,
 * long-pressing offers pin, unpin or hide-and-delete, and network service callbacks update the
 * title on the UI thread.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.offline.IOfflineRefresh;
import com.ixlerix.connect.channel.offline.OfflineDataExecuteProxy;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.SearchResultAdapter;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.ScheduleListener;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.schedule.activity.AffairListActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The MultipleUserChat.Callback methods error and complete have empty bodies; only the
 * IXingeServiceListener callbacks and the two list click handlers act.
 */
public class ConversationSearchListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		MultipleUserChat.Callback, IXingeServiceListener, AdapterView.OnItemLongClickListener {

	// ///////////////////////Title/////////////////////////////
	private SystemTitle mSystemTitle = null;// 头部BASE

	// /////////////////////main_ui_container///////////////////////////
	private FrameLayout main_ui_container = null;// 内部主容器
	/**
	 * Row positions it reports include header views, so every handler subtracts
	 * getHeaderViewsCount before indexing the adapter list.
	 */
	private ScrollListView mConversationListView = null;// 联系人列表
	private SearchResultAdapter adapter = null;// adapter
	private PopupWindow controler = null;

	/**
	 * Room ids that already have chatRoomListener attached; entries are kept until onDestroy removes
	 * their listeners.
	 */
	private List<String> registeredChatRoomListeners = new ArrayList<String>();// 注册聊天室监听
	/**
	 * Full result of the latest accepted load, replaced by reference in onPostExecute; every
	 * search filters this list.
	 */
	private List<ChatRoomInfo> allArrList = new ArrayList<ChatRoomInfo>();
	/**
	 * Reused for every search: cleared at the start of keyWordSearch, refilled with the matches,
	 * then handed to the adapter.
	 */
	private List<ChatRoomInfo> searchList = new ArrayList<ChatRoomInfo>();
	private LinearLayout networkStatus;
	private LinearLayout setPicture;
	private LinearLayout setPictureNoneList;
	private TextView tvNoneContent;

	private ExEditText exSearch;
	private TextView searchNoResult;
	private Button mBTRight;
	private LinearLayout conversation_empty;
	private TextWatcher mSearchTextWatcher = new SearchTextWatcher();
	private TextView search_cancel;
	private ChatRoomListBuilder conUtil = null;// ChatRoomListBuilder

	/**
	 * Set by the offline refresh callback; while it is true, room name and member changes do not
	 * request a reload.
	 */
	private boolean isDelayMsg = false;
	/**
	 * True when the open menu offers "set top" because the room's top status was "0"; menu item 0
	 * then saves 1, otherwise it saves 0.
	 */
	private boolean isChatTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.conversation_searchlist,
				2, R.string.xinge_com);
		this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// init binds the views and creates the adapter, which the handler, the text watcher and
		// onResume all use, so it must run before any load.
		init();
		conUtil = new ChatRoomListBuilder(getApplicationContext());
		AffairsManager.getInstance()
				.getScheduleMsgInConversationList();

		// One menu is anchored on the decor view and reused for every long press; its title, items
		// and observer are reset each time.
		popupMenu = new PopupMenuWhiteBg(mContext, getWindow().getDecorView());

		// Registered here and removed in onDestroy, so the delay flag is tracked for the
		// activity's whole life, including while it is paused.
		OfflineDataExecuteProxy.initOfflineRefreshListener(iOfflineListener);

	}
	private static final int MSG_NO_RESULT = 3;
	private static final int MSG_YES_RESULT = 4;
	private static final int MSG_EMPTY_RESULT = 5;
	private static final int MSG_REFRESH_CHATLIST = 6;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the main
	 * thread; that is where searchArrList's results and listener refresh requests are applied to
	 * views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A non-empty keyword matched nothing: show the no-result text, hide the list
			// container and drop the divider. The empty-conversation view is left as it is.
			case MSG_NO_RESULT:
				searchNoResult.setVisibility(View.VISIBLE);
				if (main_ui_container != null) {
					main_ui_container.setVisibility(View.GONE);
				}
				if (mConversationListView != null) {
					mConversationListView.setDivider(null);
				}
				adapter.notifyDataSetChanged();
				break;
			// The keyword arrives in msg.obj and is given to the adapter before the refresh.
			case MSG_YES_RESULT:
				searchNoResult.setVisibility(View.GONE);
				adapter.setSearchTag((String) msg.obj);
				if (main_ui_container != null) {
					main_ui_container.setVisibility(View.VISIBLE);
				}
				conversation_empty.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			// The search box is empty, whether or not rooms matched: hide the list and show the
			// empty view.
			case MSG_EMPTY_RESULT:
				searchNoResult.setVisibility(View.GONE);
				if (main_ui_container != null) {
					main_ui_container.setVisibility(View.GONE);
				}
				conversation_empty.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			// Lets room, schedule and menu callbacks request a reload by message instead of
			// calling restartLoader themselves.
			case MSG_REFRESH_CHATLIST:
				restartLoader();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		Logger.iForIm("onResume ...");
		super.onResume();

		// ROOMID_CLICKED is static and shared; it is reset to "" after use so a later resume does
		// not clear the same room's unread count again.
		if (!Common.isNullOrEmpty(ImConstant.ROOMID_CLICKED) && adapter != null) {
			adapter.UnReadNumGone(ImConstant.ROOMID_CLICKED);
			ImConstant.ROOMID_CLICKED = "";
		}
		// Reloads on every resume, so coming back from a chat room shows the updated list.
		this.restartLoader();
		MultipleUserChat multipleUserChat = XingeMUC
				.getInstance();
		// Paired with removeChatRoomListListener in unRegisterListeners, called from onPause.
		multipleUserChat.addChatRoomListListener(chatRoomListener);

		XingeSUC.getInstance().addMessageListener(iMessageListener);

		ImUtils.initScheduleListListener(seduListListener);
		// Added here and removed in onPause, so the watcher is attached once for each visible
		// period.
		exSearch.addTextChangedListener(mSearchTextWatcher);

		// The clear icon shows only while the box has focus and holds text; losing focus always
		// removes it.
		exSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(!Common.isNullOrEmpty(exSearch.getText().toString())){
						exSearch.setRightDrawable(
								null,
								getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
					}
				}else{
					exSearch.setRightDrawable(null, null);
				}
			}
		});
		
		// Restores the clear icon for text that survived a pause, without checking focus.
		if(!Common.isNullOrEmpty(exSearch.getText().toString())){
			exSearch.setRightDrawable(
					null,
					getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
		}		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks the remembered room ids on the adapter but, unlike onActivityResult, leaves the
		// static ids set.
		if (!Common.isNullOrEmpty(ImConstant.TmpRoomId)) {
			adapter.setRoomIdItemClick(ImConstant.TmpRoomId);
		}
		if (!Common.isNullOrEmpty(ChatConstant.TmpConRoomId)) {
			adapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OfflineDataExecuteProxy.removeOfflineRefreshListener(iOfflineListener);
		// Only group room ids added by registerListeners are in this list.
		for (String roomId : registeredChatRoomListeners) {
			XingeMUC.getInstance().removeChatRoomListener(roomId, chatRoomListener);
		}
	}

	@Override
	protected void onPause() {
		Logger.iForIm("onPause start");
		super.onPause();
		if (controler != null)
			controler.dismiss();
		// Removes the room list, message and schedule listeners added in onResume.
		unRegisterListeners();
		exSearch.removeTextChangedListener(mSearchTextWatcher);
	}

	private void init() {

		// TITLE
		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		mSystemTitle.setRightButtonImage(R.drawable.extension);
		mSystemTitle.onlyShowIcon();
		mBTRight = (Button) findViewById(R.id.system_title_right);
		mSystemTitle.setVisibility(View.GONE);

		main_ui_container = (FrameLayout) findViewById(R.id.main_ui_container);// 内部主按钮容器
		exSearch = (ExEditText) findViewById(R.id.search_ex_edit_text);
		
		// Setting the text to "" fires the watcher, which searches with an empty keyword and shows
		// the empty state.
		exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
			
			@Override
			public void onRightDrawableClick() {
				exSearch.setText("");
			}
		});
		
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setPicture = (LinearLayout) findViewById(R.id.ll_setpicture);// 设置背景图
		networkStatus = (LinearLayout) findViewById(R.id.network_status);// 无网络连接
		setPictureNoneList = (LinearLayout) findViewById(R.id.ll_setpicture_none_list);
		searchNoResult = (TextView) findViewById(R.id.tv_no_result);
		mConversationListView = (ScrollListView) findViewById(R.id.main_chatting_lv);
		mConversationListView.DisableListViewScroll();
		mConversationListView.setOnItemClickListener(this);
		mConversationListView.setLongClickable(true);
		mConversationListView.setOnItemLongClickListener(this);

		conversation_empty = (LinearLayout) findViewById(R.id.friend_empty);
		tvNoneContent = (TextView) findViewById(R.id.tv_none_content);

		adapter = new SearchResultAdapter(this);
		mConversationListView.setAdapter(adapter);

	}

	private String paraseSearchWord(String searchWord) {
		String result = searchWord;
		if (result.equals("%")) {
			result = result.replace("%", "/%");
		} else if (result.equals("_")) {
			result = result.replace("_", "/_");
		}
		return result;
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			exSearch.setRightDrawable(
					null,
					getApplication().getResources().getDrawable(R.drawable.btn_delete_style));

			// The icon was set unconditionally just above; this removes it again once the box is
			// empty.
			if (exSearch.getText().toString() == null
					|| "".equals(exSearch.getText().toString())) {
				exSearch.setRightDrawable(null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The keyword is lowercased with the default locale, and keyWordSearch compares it
			// with lowercased room names.
			String text = s.toString().toLowerCase(Locale.getDefault());
			searchArrList(text);
		}
	}

	/**
	 * Example: typing "Ab" gives "ab". If a room named "Lab Team" exists, hasResult is true and
	 * MSG_YES_RESULT carries "ab". With no match it is MSG_NO_RESULT. An empty string always gives
	 * MSG_EMPTY_RESULT.
	 */
	private void searchArrList(String text) {
		if (adapter != null) {

			Logger.iForIm("search text = " + text);

			String s = text;
			Message msg = new Message();
			boolean hasResult = keyWordSearch(s);
			if (!hasResult) {
				if (s != null && s.length() > 0) {
					msg.what = MSG_NO_RESULT;
				} else {
					msg.what = MSG_EMPTY_RESULT;
				} 
				handler.sendMessage(msg);
			} else {
				if (s != null && s.length() > 0) {
					msg.what = MSG_YES_RESULT;
					msg.obj = s;
				} else {
					msg.what = MSG_EMPTY_RESULT;
				}
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * With an empty keyword every room with a non-null name or pinyin name matches, because
	 * contains("") is true, so the adapter still gets the full list.
	 */
	private boolean keyWordSearch(String keyword) {
		searchList.clear();
		for (ChatRoomInfo cr : allArrList) {
			// && binds tighter than ||, so each side checks its own field for null before
			// lowercasing it.
			if (cr.roomName != null && cr.roomName.toLowerCase(Locale.getDefault()).contains(keyword)
					|| cr.roomNamePY != null && cr.roomNamePY.toLowerCase(Locale.getDefault()).contains(keyword)) {
				searchList.add(cr);
			}
		}
		adapter.setListDate(searchList);

		return !searchList.isEmpty();
	}

	private void restartLoader() {
		// Passes "", so the task's roomid stays empty; each call starts a new task.
		new GetChatListTask().execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openChatRoomAtPosition(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!Common.isNullOrEmpty(ImConstant.TmpRoomId)) {
			adapter.setRoomIdItemClick(ImConstant.TmpRoomId);
			ImConstant.TmpRoomId = "";
		}
		if (!Common.isNullOrEmpty(ChatConstant.TmpConRoomId)) {
			adapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
			ChatConstant.TmpConRoomId = "";
		}
	}

	private void openChatRoomAtPosition(int position) {

		// Example: with one header row, tapping position 3 opens list index 2; taps on header rows
		// give a negative index and do nothing.
		int headerCount = mConversationListView.getHeaderViewsCount();
		List<ChatRoomInfo> arrList = adapter.getAdapterList();
		if (arrList != null && arrList.size() > 0) {
			int moveTo = position - headerCount;
			if (moveTo >= 0) {
				String mRoomIdClick = arrList.get(position - headerCount).roomId;

				// The schedule system room keeps its unread entry; every other room's unread count
				// is removed on open.
				if (!"schedule.xinge.com(SYSTEM_TEAM)"
						.equals(mRoomIdClick)) {
					ChatConstant.UnReadNumMap.remove(mRoomIdClick);
				}

				String isreadonly = arrList.get(position - headerCount).readOnly;
				String roomname = arrList.get(position - headerCount).roomName;
				int position2 = arrList.get(position - headerCount).chatType;
				// The schedule room opens the affair list with an empty bundle instead of a chat
				// room.
				if (mRoomIdClick.equals("schedule.xinge.com(SYSTEM_TEAM)")) {
					Class clazz = AffairListActivity.class;
					Bundle bundle = new Bundle();
					startActivityBase(clazz, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_isfrom_search", true);
					bundle.putInt("chat_type", 2);
					bundle.putBoolean("fromConversation", true);

					// Read-only only when the trimmed value is "1": " 1 " gives true, while "0",
					// "" or null give false.
					bundle.putBoolean("chatroom_readonly",
							!Common.isNullOrEmpty(isreadonly)
									&& isreadonly.trim().equals("1")); // 是否是只读
					bundle.putString("chatroom_name",
							roomname);
					bundle.putInt("chatroom_type", position2); // 会话类型
					bundle.putString("chatRoomId", mRoomIdClick);

					// Marked before the chat room starts; request code 101 returns through
					// onActivityResult, which marks and then clears the temporary room ids.
					ChatConstant.ISChatRoomClkMap.put(mRoomIdClick, true);

					// 跳转聊天群聊界面
					startActivityForResultBase(ChatRoomActivity.class, bundle,
							101);
				}
			}
		}

	}

	/**
	 * Queries the room list off the main thread in doInBackground; onPostExecute then applies the
	 * result on the main thread.
	 */
	class GetChatListTask extends AsyncTask<String, Void, List<ChatRoomInfo>> {
		String roomid = "";

		@Override
		protected List<ChatRoomInfo> doInBackground(String... params) {
			// An empty first argument, as restartLoader passes, leaves roomid as "".
			if (!Common.isNullOrEmpty(params[0])) {
				roomid = params[0];
			}
			return conUtil.QueryChatRoomList(roomid);
		}

		@Override
		protected void onPostExecute(List<ChatRoomInfo> arrList) {
			// A null result is always dropped. An empty list is dropped only when a roomid was
			// given, so with restartLoader's "" an empty list is accepted and empties the view.
			if (arrList == null
					|| (!Common.isNullOrEmpty(roomid) && arrList.isEmpty())) {
				// 获取数据错误或者无效的返回
				return;
			}
			// Listeners are attached before the list is swapped in, so group rooms in this result
			// are watched from now on.
			registerListeners(arrList);

			allArrList = arrList;
			// Reapplies the text currently in the search box, so the filtered view follows each
			// reload.
			searchArrList(exSearch.getText().toString());
		}

	}

	// 集中注册监听
	private void registerListeners(List<ChatRoomInfo> arrList) {

		MultipleUserChat multipleUserChat = XingeMUC
				.getInstance();
		for (ChatRoomInfo info : arrList) {
			// Only GROUP rooms get a listener, and the contains check stops repeat registration:
			// room A seen in two reloads is registered once.
			if (info.chatType == XingeChatType.GROUP.ordinal()
					&& !registeredChatRoomListeners.contains(info.roomId)) {
				multipleUserChat.addChatRoomListener(info.roomId,
						chatRoomListener);
				registeredChatRoomListeners.add(info.roomId);
			}
		}
	}

	// 忽略监听
	private void unRegisterListeners() {
		// Removes only the list, message and schedule listeners; per-room listeners stay until
		// onDestroy.
		XingeMUC.getInstance().removeChatRoomListListener(chatRoomListener);
		XingeSUC.getInstance().reomoveMessageListener(iMessageListener);
		ImUtils.unRegisterScheduleListener(seduListListener);
	}

	/**
	 * offlineRefresh only logs; isMessageDelayState stores the flag that gates the room-change
	 * refreshes.
	 */
	private IOfflineRefresh iOfflineListener = new IOfflineRefresh() {

		@Override
		public void offlineRefresh(String roomid) {
			Logger.iForIm("hdf>>>>:offlineRefresh");
		}

		@Override
		public void isMessageDelayState(boolean isDelay) {
			Logger.iForIm("hdf>>>>:isMessageDelayState"
					+ (isDelay ? "yes" : "no"));
			isDelayMsg = isDelay;
		}
	};

	/**
	 * Schedule changes reload the list through the handler.
	 */
	private ScheduleListener seduListListener = new ScheduleListener() {

		@Override
		public void refreshScheduleFun() {
			handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
		}
	};

	private MultipleUserChat.ChatRoomListener chatRoomListener = new MultipleUserChat.ChatRoomListener() {

		@Override
		public void nameChanged(String newName) {
			// While messages are delayed, name changes are ignored rather than queued.
			if (!isDelayMsg) {
				handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
			}

		}

		@Override
		public void memberChanged(String roomid, int memberCount) {

			if (!isDelayMsg) {
				handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
			}
		}
	};

	private IMessageListener iMessageListener = new IMessageListener() {

		@Override
		public void incomingMessage(String roomId, XingeMessage message) {
			// Theme, property and error messages do not reload the list; every other incoming
			// content type does.
			if (message.getContentType() != XingeMessage.MessageContentType.groupchat_theme
					&& message.getContentType() != XingeMessage.MessageContentType.groupchat_property
					&& message.getContentType() != XingeMessage.MessageContentType.error) {
				restartLoader();// 刷新会话列表
			}
		}

		@Override
		public void outcomingMessage(String roomId, XingeMessage message) {
			// Every outgoing message reloads the list.
			restartLoader();// 刷新会话列表
		}
	};

	@Override
	public void error(XingeError error, String message) {
	}

	@Override
	public void complete(String roomId) {
	}

	/**
	 * The three notify methods set the title text and progress indicator: connected shows the app
	 * name with no progress, connecting shows progress, and disconnected shows the unavailable
	 * text with no progress.
	 */
	private void notifyTitleConnected() {
		if (mSystemTitle != null) {
			Logger.iForIm("HW_NETWORK notifyTitleConnected ... ");
			mSystemTitle.setTitle(mContext
					.getString(R.string.xinge_com));
			mSystemTitle.showPBConnecting(false);
		}

	}

	private void notifyTitleConnecting() {
		if (mSystemTitle != null) {
			Logger.iForIm("HW_NETWORK notifyTitleConnecting ... ");
			mSystemTitle.setTitle(mContext
					.getString(R.string.xinge_network_connecting));
			mSystemTitle.showPBConnecting(true);

		}
	}

	private void notifyTitleDisconnected() {
		if (mSystemTitle != null) {
			Logger.iForIm("HW_NETWORK notifyTitleDisconnected ... ");
			mSystemTitle.setTitle(mContext
					.getString(R.string.xinge_network_unavailable));
			mSystemTitle.showPBConnecting(false);
		}
	}

	@Override
	public void serviceCreated(String fullJid) {
		Logger.iForIm("HW_NETWORK serviceCreated ... ");
		// Each service callback that changes the title hands the work to the UI thread with
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyTitleConnected();
			}
		});
	}

	@Override
	public void serviceCreating() {
		Logger.iForIm("HW_NETWORK serviceCreating ... ");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyTitleConnecting();
			}
		});
	}

	@Override
	public void serviceDisconnected() {
		Logger.iForIm("HW_NETWORK serviceDisconnected ... ");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyTitleDisconnected();
			}
		});
	}

	@Override
	public void serviceDisconnectedOnError(XingeError code, String message) {
		Logger.iForIm("HW_NETWORK serviceDisconnectedOnError ... ");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyTitleDisconnected();
			}
		});
	}

	/**
	 * The reconnection and creation-failure callbacks only log; the title is left unchanged.
	 */
	@Override
	public void reconnectingIn(int times) {
		Logger.iForIm("HW_NETWORK reconnectingIn ... ");
	}

	@Override
	public void reconnectionSuccessful() {
		Logger.iForIm("HW_NETWORK reconnectionSuccessful ... ");
	}

	@Override
	public void reconnectionFailed(String error) {
		Logger.iForIm("HW_NETWORK reconnectionFailed ... ");
	}

	@Override
	public void serviceCreationFailed(String errorMessage) {
		Logger.iForIm("HW_NETWORK serviceCreationFailed ... ");
	}

	private PopupMenuWhiteBg popupMenu = null;
	/**
	 * Overwritten on each long press and read later by the menu callback, so menu actions apply to
	 * the room pressed most recently.
	 */
	private String deleteRoomId;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		int headerCount = mConversationListView.getHeaderViewsCount();
		boolean isAssistant = false;
		// Presses on header rows show no menu but still return true.
		if (position >= headerCount) {
			List<ChatRoomInfo> arrList = adapter.getAdapterList();
			if (arrList != null) {
				ChatRoomInfo info = arrList.get(position - headerCount);
				String roomName = "";
				if (info != null) {
					// Title order: bulletin rooms use a fixed string, otherwise the room name; if
					// that is empty, the default name from ImUtils is used.
					if (info.chatType == XingeChatType.BULLETIN.ordinal()) {

						roomName = getString(R.string.bulletin_name);

					} else {

						roomName = info.roomName;
					}

					deleteRoomId = info.roomId;

					if (Common.isNullOrEmpty(roomName)) {
						roomName = ImUtils.getDefaultRoomName(this, info.roomJid, info.chatType);
						if (roomName != null
								&& roomName.equalsIgnoreCase("team@xinge")) {
							roomName = getApplication().getResources()
									.getString(R.string.xingeAssistant);
							isAssistant = true;
						}

					}
				}

				if (!Common.isNullOrEmpty(roomName)) {
					popupMenu.setTitle(roomName);
				}
				ArrayList<String> data = new ArrayList<String>();
				// The pin or unpin item is added only for a known room id that is not the
				// assistant; delete is always the last item.
				if (!Common.isNullOrEmpty(deleteRoomId) && !isAssistant) {
					// A top status of "0" means the room is not pinned, so "set top" is offered.
					if (ManagedObjectFactory.ChatRoom.queryTopStatus(
							deleteRoomId).equals(String.valueOf(0))) {
						data.add(getString(R.string.set_chat_top));
						isChatTop = true;
					} else {
						data.add(getString(R.string.cancle_chat_top));
						isChatTop = false;
					}

				}
				data.add(getString(R.string.delete));
				popupMenu.setMenuData(data);
				popupMenu
						.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

							@Override
							public void onPopupMenuItemClick(
									AdapterView<?> aptparent, View view,
									int position, long id) {

								switch (position) {
								// Pins or unpins according to isChatTop as it stood when the menu
								// was built, then reloads so the order is updated.
								case 0:// 置顶或取消置顶
									if (!Common.isNullOrEmpty(deleteRoomId)) {
										if (isChatTop) {

											ManagedObjectFactory.ChatRoom.saveTop(deleteRoomId, 1);

										} else{
											ManagedObjectFactory.ChatRoom.saveTop(deleteRoomId, 0);

										}

										handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);

									}
									break;
								case 1:

									// Drops the room's cached avatar, hides the room, deletes its
									// stored messages, then reloads; the room record is hidden,
									// not deleted.
									if (deleteRoomId != null) {
										if (ImConstant.NetAvatarMap != null
												&& ImConstant.NetAvatarMap
														.containsKey(deleteRoomId)) {
											ImConstant.NetAvatarMap
													.remove(deleteRoomId);
										}

										// 隐藏聊天室
										ManagedObjectFactory.ChatRoom
												.hideRoom(deleteRoomId);
										// 删除该聊天室下得消息
										ManagedObjectFactory.ChatMessage
												.deleteMsgByRoomId(deleteRoomId);
										handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
									}

									break;
								}
							}
						});
				popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
			}
		}
		// Returning true consumes the long press, so the item click handler is not also called for
		// it.
		return true;
	}
}
