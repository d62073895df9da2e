/*
 * Lets the user search chat rooms and act on the results. Typing feeds startSearch through the
 * text watcher; it stores the query as the expandable list's tag and runs a new
 * SearchChatRoomsTask. Results show in scrollListView through SearchResultAdapter. A tap opens the
 * room via openResultAt. A long press fills the shared actionMenu with pin or unpin and delete
 * entries, keeping selectedRoomId and isTopRoom on the activity for the menu listener. Static
 * fields on ChatState and ChatConstant carry room ids between activities. The watcher is attached
 * in onResume and detached in onPause; the offline listener lives from onCreate to onDestroy.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.offline.IOfflineRefresh;
import com.ixlerix.connect.channel.offline.OfflineDataExecuteProxy;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.ChatRoomListAdapter;
import com.ixlerix.xinge.im.adapter.SearchResultAdapter;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.schedule.activity.AffairListActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 集团可搜索房间列表界面activity
 */
public class ChatSearchListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IXingeServiceListener, MultipleUserChat.Callback {
    // 用于显示房间列表
    private LinearLayout contentLayout;
    TextView emptyView;
    // 置顶
    String selectedRoomId;
    private SystemTitle systemTitle4 = null;
    private Button actionButton;
    FrameLayout contentFrame = null;
    private TextView searchHintText;
    // 二级搜索
    private ScrollListView scrollListView = null;
    private SearchResultAdapter chatRoomAdapter = null;

    private PopupWindow popupWindow = null;
    ExEditText searchEditText;

    private SearchChatRoomsTask searchTask;
    /**
     * One watcher instance is kept so that the object removed in onPause is the same one added in
     * onResume; a new instance each time would leave the old one attached.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    ChatRoomListBuilder messageHelper = null;
    // 展开二级界面
    ExpandableListView expandableListView;
    ChatRoomListAdapter expandableAdapter;
    /**
     * Package-private so other classes in this package can read and set it without accessors.
     */
    boolean isLoading = false;
    /**
     * Set on each long press: true when the selected room is not pinned yet, so the menu's first
     * entry means pin; false when that entry means unpin.
     */
    boolean isTopRoom = false;

    private PopupMenuWindow actionMenu = null;

    /**
     * The same instance is registered in onCreate and removed in onDestroy, so the proxy never
     * keeps a listener for a destroyed activity.
     */
    private IOfflineRefresh offlineRefreshListener = new ChatSearchOfflineListener(this);

    /**
     * 处理搜索界面的特殊符号
     */
    String escapeLikeWildcards(String original) {
        // Only an input that is exactly "%" or "_" is escaped, with "/" as the escape mark: "%"
        // becomes "/%", while "a%" comes back unchanged. A null input throws NullPointerException
        // from equals.
        if (original.equals("%")) {
            original = original.replace("%", "/%");
        } else if (original.equals("_")) {
            original = original.replace("_", "/_");
        }
        return original;
    }

    /**
     * 打开二级搜索中聊天窗口
     */
    private void openResultAt(int index) {
        // Click positions count header rows, so the adapter index is index minus headerCount: with
        // one header, a tap at position 3 reads list item 2.
        final int headerCount = scrollListView.getHeaderViewsCount();
        List<ChatRoomInfo> chatRoomList = chatRoomAdapter.getAdapterList();
        // A null or empty result list makes the tap a no-op.
        if (chatRoomList == null || chatRoomList.size() <= 0) {
            return;
        }
        // Taps on header rows map to a negative index and are ignored.
        if (index - headerCount < 0) {
            return;
        }
        final String chat_room_id = chatRoomList.get(index - headerCount).roomId;
        // The unread count is cleared for every room except the schedule team room.
        if (!"schedule.xinge.com(SYSTEM_TEAM)".equals(chat_room_id)) {
            ChatConstant.UnReadNumMap.remove(chat_room_id);
        }
        String chat_room_readonly = chatRoomList.get(index - headerCount).readOnly;
        String chatRoomName = chatRoomList.get(index - headerCount).roomName;
        int chat_room_type = chatRoomList.get(index - headerCount).chatType;

        // The schedule team room opens the affair list with an empty bundle; every other room
        // opens ChatRoomActivity with request code 101, and its return is handled in
        // onActivityResult.
        if (chat_room_id.equals("schedule.xinge.com(SYSTEM_TEAM)")) {
            Bundle bundle = new Bundle();
            openActivity(AffairListActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_isfrom_search", true);
            bundle.putInt("chat_type", 2);
            bundle.putBoolean("fromConversation", true);
            // Read-only only when the trimmed value is "1": " 1 " gives true, while "0", null or
            // empty give false.
            bundle.putBoolean("chatroom_readonly", StringUtils.isNullOrEmpty(chat_room_readonly) ? false : chat_room_readonly.trim().equals("1") ? true : false);
            bundle.putString("chatroom_name", chatRoomName);
            bundle.putInt("chatroom_type", chat_room_type);
            bundle.putString("chatRoomId", chat_room_id);
            // Marks the room as clicked in the shared map before the chat screen starts.
            ChatConstant.ISChatRoomClkMap.put(chat_room_id, true);
            startActivityForResultBase(ChatRoomActivity.class, bundle, 101);
        }
    }

    private void initViews() {
        systemTitle4 = (SystemTitle) findViewById(R.id.title_conversation_chatroom_layout);
        systemTitle4.setRightButtonImage(R.drawable.conversation_title_bar_group_next);
        systemTitle4.onlyShowIcon();
        actionButton = (Button) findViewById(R.id.title_action);
        systemTitle4.setVisibility(View.GONE);
        contentFrame = (FrameLayout) findViewById(R.id.contentframelayout);
        searchEditText = (ExEditText) findViewById(R.id.chat_search);
        searchEditText.setRightDrawableOnClickListener(new ChatSearchClearListener(this));
        searchHintText = (TextView) findViewById(R.id.chat_search_close);
        //点击关闭按钮
        searchHintText.setOnClickListener(new ChatSearchCloseListener(this));
        contentLayout = (LinearLayout) findViewById(R.id.search_chat_room_content_layout);
        emptyView = (TextView) findViewById(R.id.empty);
        scrollListView = (ScrollListView) findViewById(R.id.chat_room_list);
        //disable the list view scroll
        scrollListView.DisableListViewScroll();
        scrollListView.setOnItemClickListener(this);
        scrollListView.setLongClickable(true);
        scrollListView.setOnItemLongClickListener(this);
        chatRoomAdapter = new SearchResultAdapter(this);
        scrollListView.setAdapter(chatRoomAdapter);
        expandableListView = (ExpandableListView) findViewById(R.id.chat_search_list);
        // The adapter is given the list view it serves; both are created once here and reused for
        // every search.
        expandableAdapter = new ChatRoomListAdapter(expandableListView);
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnChildClickListener(new ChatSearchClickListener(this));
        //consume the event, prevent collapse the group!
        expandableListView.setOnGroupClickListener(new ChatSearchGroupClickListener(this));
    }

    /**
     * 开始搜索
     */
    void startSearch(String inputText) {
        // Each call creates a fresh task; the query is stored on the list first so it is in place
        // before the task runs.
        expandableListView.setTag(inputText);
        searchTask = new SearchChatRoomsTask(this);
        searchTask.executeTask(inputText);
    }

    /**
     * Both MultipleUserChat callbacks have empty bodies, so completion and error reports have no
     * effect on this screen.
     */
    @Override
    public void complete(String msg) {
    }

    @Override
    public void error(XingeError error, String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a child screen returns, any room id left in the shared static fields is passed to
        // the adapter and then reset to "" so it is applied only once; onRestart applies the same
        // values without resetting them.
        if (!StringUtils.isNullOrEmpty(ChatState.targetPath)) {
            chatRoomAdapter.setRoomIdItemClick(ChatState.targetPath);
            ChatState.targetPath = "";
        }
        if (!StringUtils.isNullOrEmpty(ChatConstant.TmpConRoomId)) {
            chatRoomAdapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
            ChatConstant.TmpConRoomId = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup and layout must come before initViews, because every findViewById there
        // needs the inflated layout.
        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.activity_chat_room_create, 2, R.string.search_chat_rooms);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        /**
         * init the view first here ...
         */
        initViews();
        messageHelper = new ChatRoomListBuilder(this.getApplicationContext());
        AffairsManager.getInstance().getScheduleMsgInConversationList();
        // One menu is built here, anchored to the window's decor view, and refilled on every long
        // press.
        actionMenu = new PopupMenuWindow(context, getWindow().getDecorView());
        OfflineDataExecuteProxy.initOfflineRefreshListener(offlineRefreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OfflineDataExecuteProxy.removeOfflineRefreshListener(offlineRefreshListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openResultAt(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses on header rows do nothing, but the method still returns true, which
        // consumes the event.
        final int headerCount = scrollListView.getHeaderViewsCount();
        if (position >= headerCount) {
            List<ChatRoomInfo> chatRoomList = chatRoomAdapter.getAdapterList();
            // Only a null list is guarded; the item is then read at position minus headerCount.
            if (chatRoomList == null) {
                return true;
            }
            boolean isSchedule = false;
            String ownRoomName = "";
            ChatRoomInfo roomInfo = chatRoomList.get(position - headerCount);
            if (roomInfo != null) {
                // Bulletin rooms are titled with the notification string instead of their own
                // name.
                if (roomInfo.chatType == XingeChatType.BULLETIN.ordinal()) {//如果是公告消息，名称改为通知
                    ownRoomName = getString(R.string.personal_information_notification);
                } else {
                    ownRoomName = roomInfo.roomName;
                }
                selectedRoomId = roomInfo.roomId;
                // Fallback for an empty title: the members' names, as the list shows them, and a
                // room named "team@xinge" gets the team message title. It is also flagged so that
                // it gets no pin entry.
                if (StringUtils.isNullOrEmpty(ownRoomName)) {
                    ownRoomName = ImUtils.getDefaultRoomName(this, roomInfo.roomJid, roomInfo.chatType);
                    if (ownRoomName != null && ownRoomName.equalsIgnoreCase("team@xinge")) {
                        ownRoomName = getApplication().getResources().getString(R.string.team_message);
                        isSchedule = true;
                    }
                }
            }
            // The menu title is set only when a name was found.
            if (!StringUtils.isNullOrEmpty(ownRoomName)) {
                actionMenu.setTitle(ownRoomName);
            }
            ArrayList<String> action_list = new ArrayList<String>();
            // A pin entry is offered only when a room id is known and the room is not the
            // team-message room. A stored status of "0" means not pinned, so "pin" is shown; any
            // other value shows "cancel pin".
            if (!StringUtils.isNullOrEmpty(selectedRoomId) && !isSchedule) {
                String isTopRoom = ImDbFacade.queryTopStatus(selectedRoomId);
                if (isTopRoom.equals(String.valueOf(0))) {
                    action_list.add(getString(R.string.conversation_chat_top_menu));
                    this.isTopRoom = true;
                } else {
                    action_list.add(getString(R.string.conversation_cancle_chat_top_menu));
                    this.isTopRoom = false;
                }

            }
            // Delete is always the last entry, so the menu has two entries, or one for the
            // team-message room or a missing id.
            action_list.add(getString(R.string.conversation_delete_chat_menu));
            actionMenu.setMenuData(action_list);
            // A new observer is attached on each show and is built with this activity, which holds
            // the selected room and pin state.
            actionMenu.setObserver(new ChatSearchPopupMenuListener(this));
            actionMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
        }
        return true;
    }

    @Override
    protected void onPause() {
        Logger.iForIm("onPause start");
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Removing the watcher stops text changes while paused from starting searches; onResume
        // adds it back, so the activity holds at most one copy of it.
        searchEditText.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!StringUtils.isNullOrEmpty(ChatState.targetPath)) {
            chatRoomAdapter.setRoomIdItemClick(ChatState.targetPath);
        }

        if (!StringUtils.isNullOrEmpty(ChatConstant.TmpConRoomId)) {
            chatRoomAdapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
        }
    }

    @Override
    protected void onResume() {
        Logger.iForIm("onResume ...");
        super.onResume();
        // A room id left in sourcePath has its unread badge hidden once, then the field is
        // cleared.
        if (StringUtils.isNullOrEmpty(ChatState.sourcePath) == false && chatRoomAdapter != null) {
            chatRoomAdapter.UnReadNumGone(ChatState.sourcePath);
            ChatState.sourcePath = "";
        }
        searchEditText.addTextChangedListener(textWatcher);
        // A new focus listener is installed on each resume, replacing the previous one.
        searchEditText.setOnFocusChangeListener(new ChatSearchFocusListener(this));
        String textString = searchEditText.getText().toString();
        // If the field still holds text, for example after returning from a chat, the clear icon
        // is shown again.
        if (!StringUtils.isNullOrEmpty(textString)) {
            searchEditText.setRightDrawable(null, getApplication().getResources().getDrawable(R.drawable.x_icon_clean));
        }
    }

    /**
     * Each title helper checks for null because systemTitle4 is only assigned in initViews.
     * Connected restores the search title and hides the progress indicator.
     */
    final void notifyTitleConnected() {
        if (systemTitle4 != null) {
            Logger.iForIm("HW_NETWORK notifyTitleConnected ... ");
            systemTitle4.setTitle(context.getString(R.string.search_chat_rooms));
            systemTitle4.showPBConnecting(false);
        }
    }

    /**
     * Shows the connecting text with the progress indicator visible.
     */
    final void notifyTitleConnecting() {
        if (systemTitle4 != null) {
            Logger.iForIm("HW_NETWORK notifyTitleConnecting ... ");
            systemTitle4.setTitle(context.getString(R.string.xinge_edition_connecting));
            systemTitle4.showPBConnecting(true);
        }
    }

    /**
     * Shows the disconnected text and hides the progress indicator.
     */
    final void notifyTitleDisconnected() {
        if (systemTitle4 != null) {
            Logger.iForIm("HW_NETWORK notifyTitleDisconnected ... ");
            systemTitle4.setTitle(context.getString(R.string.xinge_edition_disconnected));
            systemTitle4.showPBConnecting(false);
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        // The three reconnection callbacks only write a log line and leave the screen unchanged.
        Logger.iForIm("HW_NETWORK reconnectingIn ... ");
    }

    @Override
    public void reconnectionFailed(String address) {
        Logger.iForIm("HW_NETWORK reconnectionFailed ... ");
    }

    @Override
    public void reconnectionSuccessful() {
        Logger.iForIm("HW_NETWORK reconnectionSuccessful ... ");
    }

    // refresh the current conversation title!
    @Override
    public void serviceCreated(String address) {
        Logger.iForIm("HW_NETWORK serviceCreated ... ");
        // Service events are handed to the UI thread with runOnUiThread, so the posted tasks can
        // touch views whichever thread reports the event.
        this.runOnUiThread(new ChatSearchCountRefreshTask(this));
    }

    @Override
    public void serviceCreating() {
        Logger.iForIm("HW_NETWORK serviceCreating ... ");
        this.runOnUiThread(new ChatSearchListRefreshTask(this));
    }

    @Override
    public void serviceCreationFailed(String address) {
        // Creation failure only writes a log line; no task is posted.
        Logger.iForIm("HW_NETWORK serviceCreationFailed ... ");
    }

    // refresh the current conversation title!
    @Override
    public void serviceDisconnected() {
        Logger.iForIm("HW_NETWORK serviceDisconnected ... ");
        // Both disconnect callbacks post a task built with this activity, so the tasks can reach
        // its views and fields.
        this.runOnUiThread(new ChatSearchDataRefreshTask(this));
    }

    // refresh the current conversation title!
    @Override
    public void serviceDisconnectedOnError(XingeError error, String address) {
        Logger.iForIm("HW_NETWORK serviceDisconnectedOnError ... ");
        this.runOnUiThread(new ChatSearchDataReloadTask(this));
    }
}
