/*
 * Shows the user's chat rooms from the local database as a list, with a search header, a prompt to
 * set a profile picture and a title that reports the connection state. GetChatListTask runs the
 * room query off the main thread, using the search text as a filter when there is any. Its
 * onPostExecute hands the cursor to the adapter, registers a per-room listener for each group room
 * and switches between the list and the empty views. Room events, incoming messages, schedule
 * updates, chat-room table changes and the long-press menu all post MSG_REFRESH_CHATLIST to
 * handler, which calls restartLoader again. Listeners, the receiver and the observer are added in
 * onResume and removed in onPause, so the list only reloads while the screen is in the foreground.
 */
package com.ixlerix.xinge.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.base.IXingeServiceListener;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.adapter.ConversationListAdapter2;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.ScheduleListener;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.schedule.DoubleClickListener;
import com.ixlerix.xinge.schedule.activity.AffairActivity;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.utils.AppSharedPreferencesHelper;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.common.widget.SystemTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天列表
 */

@Deprecated
public class ConversationListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ConversationListAdapter2.AdapterCallBack,
        MultipleUserChat.Callback, IXingeServiceListener, AdapterView.OnItemLongClickListener , DoubleClickListener,ScrollListView.MyOnScrollListener{




    private static final int ITEM1 = 1;
    private static final int ITEM2 = 2;
    private SystemTitle mSystemTitle = null;
    private FrameLayout main_ui_container=null;
    private ScrollListView mConversationListView = null;
    private LinearLayout  conversation_empty;
    private ExEditText exSearch;
    private ExEditText exSearchBak;
    private LinearLayout  searchtxt_bak;
    private TextView searchNoResult;
    private LinearLayout networkStatus;
    private View networkUnavailable;
    private LinearLayout  setPicture;
    /**
     * Message codes for handler. The avatar codes set the visibility of the set-picture prompts,
     * the result codes set the visibility of the "no result" label, MSG_REFRESH_CHATLIST reloads
     * the list and DELAYTIME_RESET clears isChatRoomRun.
     */
    private static final int MSG_NO_AVATAR=0x01;
    private static final int MSG_YES_AVATAR=0x02;
    private static final int MSG_NO_RESULT=0x03;
    private static final int MSG_YES_RESULT=0x04;
    private static final int MSG_REFRESH_CHATLIST=0x05;
    private static final int DELAYTIME_RESET=0x06;

    private LinearLayout setPictureNoneList;
    private TextView tvNoneContent;
    private UserInfo mUser;
    private IXingeConnect xingeConnect;
    private Button mBTRight;

    /**
     * Both are updated in MyOnScrollStateChanged and read in MyOnScroll to decide whether the
     * double-tap tip may replace the title.
     */
    private int mLastFirstVisibleItem;
    private boolean mIsScrollingUp;

    /**
     * Room id of the row that was opened last, kept after the chat screen has been started.
     */
    private String mRoomIdClick;
    private final int CHATROOMLISTLOADER = 1;

    private ConversationListAdapter2 adapter = null;
    /**
     * These maps are handed to the adapter's constructor in init, so the adapter and this activity
     * work on the same instances.
     */
    HashMap<String, XingeMessage>mLastMsgMap= new HashMap<String, XingeMessage>();
    HashMap<String, String>mChatRoomNameMap= new HashMap<String, String>();
    HashMap<String,XingeChatMember> mXingeChatMember = new HashMap<String,XingeChatMember>();
    /**
     * Room ids that have chatRoomListener attached as a per-room listener. Each load appends to
     * it, so an id can appear more than once, and unRegisterListeners removes the listener once
     * for every entry.
     */
    List<String>registeredChatRoomListeners=new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        super.setContentViewBase(R.layout.conversation_list, 2,R.string.xinge_com);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // init must run before onResume, because onResume uses exSearch and the adapter that init
        // creates.
        init();
        Logger.d("onCreate ...");
        AffairsManager.getInstance().getScheduleMsgInConversationList();
        // One popup is built here and reused for every long press, and each press replaces its
        // title, items and observer.
        popupMenu=new PopupMenuWhiteBg(mContext,getWindow().getDecorView());
        // Restores whether the double-tap tip has been shown, so a title double tap can record the
        // tip as used even after the app restarts.
        isShowDoubleTips = AppSharedPreferencesHelper.getSharedPreferences().getBoolean(KEY_SHOW_DOUBLE_TIPS, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume ...");
        MultipleUserChat multipleUserChat = XingeMUC.getInstance();
        // Every registration from here through the content observer is undone in
        // unRegisterListeners, which onPause calls, so each resume adds them exactly once more.
        multipleUserChat.addChatRoomListListener(chatRoomListener);
        XingeSUC.getInstance().addMessageListener(iMessageListener);
        ImUtils.initScheduleListListener(seduListListener);
        // The true argument also reports changes to URIs below the chat-room URI, and every report
        // goes to MyContentObserver.onChange.
        getApplicationContext().getContentResolver().registerContentObserver(XingeConnectTable.ChatRoom.getContentUri(), true, contentObserver);
        // The list is reloaded on every resume, so rooms that changed while the screen was paused
        // appear at once.
        restartLoader();
        // Restarts the count of title taps for the test screen after each return.
        clickTimes = 0;
        // The watcher is removed again in onPause, which keeps exactly one watcher attached while
        // the screen is visible.
        exSearch.addTextChangedListener(mSearchTextWatcher);
        // The clear icon is shown only while the field has focus and holds text, and it is removed
        // on any loss of focus.
        exSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!Strings.isNullOrEmpty(exSearch.getText().toString())){
                        exSearch.setRightDrawable(null,getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
                    }

                }else{
                    exSearch.setRightDrawable(null,null);
                }
            }
        });

        // Puts back the clear icon when the screen resumes with search text still in the field.
        if(!Strings.isNullOrEmpty(exSearch.getText().toString())){
            exSearch.setRightDrawable(null,getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
        }

        // Looks up the current user away from the main thread, and only reports back through
        // handler messages, because the prompt views must be changed on the main thread.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new JJRunnable() {
            @Override
            public void run() {
                try {
                    mUser = UserCursorManager.getInstance().queryUserByMobile(mContext
                            .getApplicationContext(),UserSharedPreferencesHelper.getMobile());
                    // Builds the user's JID from the user id and the carrier stored in the
                    // settings table, joined by "@".
                    String mJid = mUser.getuID() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
                    // A stored picture means no prompt is needed, so MSG_NO_AVATAR hides both
                    // set-picture views. Without a stored picture, the profile is asked from the
                    // server.
                    if(!Strings.isNullOrEmpty(mUser.getPicture())){
                        Message msg=new Message();
                        msg.what = MSG_NO_AVATAR;
                        handler.sendMessage(msg);
                    }else {
                        IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
                        // The server is only asked while a connection exists and reports itself
                        // connected. Otherwise the prompts keep their current visibility.
                        if (xingeConnect != null && xingeConnect.isConnected()) {
                            XingeApplication.getInstance().getXingeConnect().getProfileProperty(mJid,
                                    new IXingeConnect.ProfileQueryCallback() {
                                        @Override
                                        public void profileQuery(ProfileBean bean) {
                                            // When the server has an avatar, it is saved to the
                                            // local user row and the prompt is left as it is. The
                                            // next resume then finds the picture and hides the
                                            // prompt.
                                            if (!Strings.isNullOrEmpty(bean.getAvatar())) {
                                                mUser.setPicture(bean.getAvatar());
                                                UserCursorManager.getInstance().updateUser(mContext, mUser.getContentValues());
                                            } else {
                                                Message msg=new Message();
                                                msg.what = MSG_YES_AVATAR;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    });
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });

        // Registered on each resume and unregistered on each pause, so the receiver is registered
        // only while the screen is in the foreground.
        registeNetowrkStsatusReceiver();
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
        // The service listener only reports later changes, so the title is set from the channel's
        // current state here.
        if (XingeService.getChannel() != null) {
            boolean isConnected = XingeService.getChannel().isChannelConnected();
            Logger.d("HW_NETWORK isConnected = " + isConnected);
            if (isConnected) {
                notifyTitleConnected();
            } else {
                notifyTitleDisconnected();
            }
        }

        // Registers this activity so that toUnreadChat and toUnreadAffair can be called on it.
        AffairsManager.getInstance().setDoubleListener(this);
    }

    /**
     * Becomes true after the activity comes back from the stopped state.
     */
    private boolean isRestart = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("onRestart ...");
        isRestart = true;
    }


    @Override
    protected void onDestroy() {
        Logger.d("onDestroy start");
        super.onDestroy();
        // Clears the adapter's avatar map and the shared ChangeAvatarList together, so neither
        // keeps entries after the screen is gone.
        if(adapter!=null){
            adapter.resetAvatarMap();
            com.ixlerix.connect.channel.chat.ChatConstant.ChangeAvatarList.clear();
        }
        mSystemTitle = null;
        main_ui_container=null;
        mConversationListView=null;
        Logger.d("onDestroy end");
        // The cursor is detached from the adapter before it is closed, so the list never reads a
        // closed cursor. The adapter is then set to null, which makes the adapter checks in the
        // task and the watcher skip their work.
        if (adapter != null) {
            adapter.mChatRoomUnreadMap.clear();
            Cursor close = adapter.getCursor();
            adapter.swapCursor(null);
            if (close != null) {
                close.close();
                Logger.d("HW_CLOSE_DB ...............");
            }
            adapter = null;
        }
    }

    /**
     * The right title button opens room creation with selection mode 0 and chat type 2. Its result
     * comes back through onActivityResult.
     */
    @Override
    protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        Bundle bundle = new Bundle();
        bundle.putInt("key_create_room_select", 0);
        bundle.putInt("chat_type", 2);
        startActivityForResultBase(CreateRoomSelectActivity.class, bundle, 0);
    }

    @Override
    protected void onPause() {
        Logger.d("onPause start");
        super.onPause();
        // Pairs with the addTextChangedListener in onResume.
        exSearch.removeTextChangedListener(mSearchTextWatcher);
        if(adapter!=null){
            adapter.resetAvatarMap();
        }
        unRegisterListeners();
        // Cancels the 4-second timer that groups delayed messages, so it cannot post a reload
        // after the pause.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops queued reloads, including delayed ones, so nothing reloads the list while it is
        // hidden.
        if(handler.hasMessages(MSG_REFRESH_CHATLIST)){
            handler.removeMessages(MSG_REFRESH_CHATLIST);
        }
        unRegisteNetowrkStsatusReceiver();
        // Pairs with addServiceListener in onResume.
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
        Logger.d("onPause end");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
    }

    private int MOUNT=40;
    /**
     * Counts title taps toward the test screen. The check uses a post-increment and is
     * greater-than 5, so taps 1 to 6 compare 0 to 5 and fail, and the 7th tap compares 6 and opens
     * the screen. The count only rises while logging is enabled, because the check stops at
     * Logger.isEnabled first.
     */
    private int clickTimes=0;
    private boolean isShowDoubleTips;
    /**
     * Set to true once the user double-taps the title after the tip was shown. From then on
     * MyOnScroll never shows the tip again.
     */
    private static final String KEY_DOUBLE_CLICK="key_double_click";
    /**
     * Records that the double-tap tip has been shown at least once.
     */
    private static final String KEY_SHOW_DOUBLE_TIPS="key_show_double_tips";
    private static final int TEST_CLICK_TIMES = 5;
    /** The debug screen, by name: it enters the build with the older connection layer that it uses. */
    private static final String TEST_IM_ACTIVITY = "com.ixlerix.xinge.test.TestImActivity";
    private static final int DOUBLE_TAG=0x02;
	/**
	 * Builds the title, the search header, the list, the adapter with its filter, and the click
	 * handlers. The first data for the list comes from GetChatListTask.
	 */
	private void init() {

        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setRightButtonImage(R.drawable.extension_more, getString(R.string.create_room));
        mSystemTitle.onlyShowIcon();

        mBTRight = (Button) findViewById(R.id.system_title_right);

        searchtxt_bak =(LinearLayout)findViewById(R.id.searchtxt_bak);
        exSearchBak = ( ExEditText)findViewById(R.id.search_text_bak);
        // The field cannot take focus, so a tap opens the search screen instead of the keyboard.
        exSearchBak.setFocusable(false);
        exSearchBak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(ConversationListActivity.this, ConversationSearchListActivity.class);
                IntentUtils.startPreviewActivity(mContext,intent);

            }
        });
        main_ui_container = (FrameLayout)findViewById(R.id.main_ui_container);


        // The search bar is inflated as a list header. Every list position is therefore offset by
        // getHeaderViewsCount, and the click handlers subtract that count.
        View headerSearch = LayoutInflater.from(this).inflate(R.layout.search_bar, null);
        exSearch = (ExEditText)headerSearch.findViewById(R.id.search_ex_edit_text) ;

        // Like the backup field, this one cannot take focus, so a tap opens the search screen.
        exSearch.setFocusable(false);
        exSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConversationListActivity.this, ConversationSearchListActivity.class);
                IntentUtils.startPreviewActivity(mContext,intent);

            }
        });
        // Clearing the text goes through the watcher, which filters with an empty string, so
        // runQuery returns the full room list.
        exSearch.setRightDrawableOnClickListener(new RightDrawableClickListener() {
            @Override
            public void onRightDrawableClick() {
                exSearch.setText("");
            }
        });
        setPicture = (LinearLayout)headerSearch.findViewById(R.id.ll_setpicture);
        networkStatus= (LinearLayout)headerSearch.findViewById(R.id.network_status);
        setPictureNoneList = (LinearLayout)findViewById(R.id.ll_setpicture_none_list);
        searchNoResult=(TextView)headerSearch.findViewById(R.id.tv_no_result);
        mConversationListView = (ScrollListView)findViewById(R.id.main_chatting_lv);
        // The header is added as not selectable.
        mConversationListView.addHeaderView(headerSearch, null, false);
        mConversationListView.setOnItemClickListener(this);
        mConversationListView.setLongClickable(true);
        mConversationListView.setOnItemLongClickListener(this);
        mConversationListView.setonScrollListener(this);

        conversation_empty=(LinearLayout)findViewById(R.id.friend_empty);
        tvNoneContent = (TextView)findViewById(R.id.tv_none_content);
        // Created without a cursor. The first cursor arrives from GetChatListTask.onPostExecute.
        adapter = new ConversationListAdapter2(this, null, false, mLastMsgMap, mChatRoomNameMap, mXingeChatMember);
        adapter.setAdapterCallback(this);
        mConversationListView.setAdapter(adapter);
        // Called by the adapter's Filter on its worker thread. Text gives a filtered query and
        // empty text gives all rooms, and whether any row exists is posted to handler to toggle
        // the "no result" label.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
                public Cursor runQuery(CharSequence constraint) {
                Message msg=new Message();
                Cursor cursor=null;
                if (constraint != null && constraint.length() > 0) {
                    String searchWord = constraint.toString();
                    cursor = XingeCursorFactory.queryChatRoomWithFilter(paraseSearchWord(searchWord));
                } else {
                    cursor = XingeCursorFactory.queryChatRoom();
                }
                    // A new cursor starts before the first row, so moveToNext fails only when the
                    // query returned no rows. On success the cursor is left on row 0.
                    if(!cursor.moveToNext()){
                        msg.what=MSG_NO_RESULT;
                        handler.sendMessage(msg);
                    }else{
                        msg.what=MSG_YES_RESULT;
                        handler.sendMessage(msg);
                    }
                    return cursor;

                }
            });


        // Both set-picture prompts lead to the same screen.
        setPicture.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gotoSetPictureActivity();
            }
        });

        setPictureNoneList.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gotoSetPictureActivity();
            }
        });

        // A title double tap scrolls to the top and restores the normal title. If the tip was
        // shown, it also stores KEY_DOUBLE_CLICK, and that stops MyOnScroll from showing the tip
        // again.
        mSystemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if(Logger.isEnabled() && clickTimes++>TEST_CLICK_TIMES){
                    startActivity(new Intent().setClassName(mContext, TEST_IM_ACTIVITY));
                    clickTimes=0;
                }
                mConversationListView.setSelection(0);//滚动到列表顶端
                systemTitle.setTitle(getString(R.string.xinge_com));
                simpleTitleText.setGravity(Gravity.NO_GRAVITY);
                if(isShowDoubleTips){
                    Logger.d("....................aaaaaaaaaaaaaaaaaa");
                    AppSharedPreferencesHelper.getEditor().putBoolean(KEY_DOUBLE_CLICK, true).commit();
                }
            }
        });

    }

    /**
     * Puts a "/" before the search word only when the whole word is exactly "%" or "_". For
     * example "%" becomes "/%", while "a%" and "__" are returned unchanged.
     */
    private String paraseSearchWord(String searchWord){
        String result=searchWord;
        if (result.equals("%")) {
            result = result.replace("%", "/%");

        } else if (result.equals("_")) {
            result = result.replace("_", "/_");
        }
        return result;
    }



    private TextWatcher mSearchTextWatcher = new SearchTextWatcher();

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon on every change, then removes it again when the field is now
            // empty.
            exSearch.setRightDrawable(null,getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
            if(exSearch.getText().toString()==null||"".equals(exSearch.getText().toString())){
                exSearch.setRightDrawable(null,null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null) {
                String text = s.toString().toLowerCase(Locale.getDefault());

                Logger.d("search text = " + text);
                text = paraseSearchWord(text);
                adapter.getFilter().filter(text);
            }
        }
    }



    /**
     * Passes the user name from mUser, which the background lookup in onResume sets.
     */
    private void gotoSetPictureActivity() {
        Intent intent = new Intent(this, SetPictureActivity.class);
        intent.putExtra("name", mUser.getName());
        IntentUtils.startPreviewActivity(mContext,intent);
    }

     /**
      * The tip replaces the title only if the user has never double-tapped after a tip, the list
      * spans more than two screens by integer division, and the last scroll moved toward the top.
      * For example, 30 items with 10 visible gives 3, which passes, while 29 with 10 visible gives
      * 2, which fails. visibleItemCount > 0 guards the division.
      */
     @Override
    public void MyOnScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {

        boolean isShow;
        isShow = !AppSharedPreferencesHelper.getSharedPreferences().getBoolean(KEY_DOUBLE_CLICK, false);
        if(visibleItemCount>0&&isShow&&(totalItemCount/visibleItemCount)>2&&mIsScrollingUp){
            // With 10 rows visible, the tip appears once the first visible row is past 20. Nearer
            // the top, the title goes back to the name or to the offline text, depending on
            // isNetworkConnected.
            if(firstVisibleItem > visibleItemCount * 2){
                systemTitle.setTitle(getString(R.string.double_tips));
                simpleTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
                isShowDoubleTips=true;
                AppSharedPreferencesHelper.getEditor().putBoolean(KEY_SHOW_DOUBLE_TIPS, true).apply();
            }else{
                if (isNetworkConnected) {
                    systemTitle.setTitle(getString(R.string.xinge_com));
                }else{
                    mSystemTitle.setTitle(getString(R.string.xinge_network_unavailable));
                }
                simpleTitleText.setGravity(Gravity.NO_GRAVITY);
            }
        }
    }

    /**
     * Compares the first visible position with the value from the last state change. A smaller
     * value means the list moved toward the top, and an equal value keeps the previous direction.
     */
    @Override
    public void MyOnScrollStateChanged(AbsListView view, int scrollState) {
        final int currentFirstVisibleItem = mConversationListView.getFirstVisiblePosition();
        if (currentFirstVisibleItem > mLastFirstVisibleItem) {
            mIsScrollingUp = false;
        } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
            mIsScrollingUp = true;
        }
        mLastFirstVisibleItem = currentFirstVisibleItem;

    }


    /**
     * Created as a field while the activity is built on the main thread, so its messages run
     * there. This is how the background thread, the timers and the observer change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_AVATAR:
                    setPicture.setVisibility(View.GONE);
                    setPictureNoneList.setVisibility(View.GONE);
                    break;
                case MSG_YES_AVATAR:
                    setPicture.setVisibility(View.VISIBLE);
                    setPictureNoneList.setVisibility(View.VISIBLE);
                    break;
                // Shows the "no result" label and removes the list dividers. The network banner is
                // hidden only when networkUnavailable is set and visible.
                case MSG_NO_RESULT:
                    searchNoResult.setVisibility(View.VISIBLE);
                    if (networkUnavailable!=null&&
                            networkUnavailable.getVisibility() == View.VISIBLE&&mConversationListView!=null) {
                        networkStatus.setVisibility(View.GONE);
                    }
                    mConversationListView.setDivider(null);
                    break;
                case MSG_YES_RESULT:
                    searchNoResult.setVisibility(View.GONE);
                    break;
                case MSG_REFRESH_CHATLIST:
                    Logger.d("ConversationListActivity | incomingMessage .... restartLoader");
                    restartLoader();
                    break;
                // Ends the window that starts at an incoming message. After this, chat-room table
                // changes may trigger reloads again.
                case DELAYTIME_RESET:
                    isChatRoomRun = false;
                    break;
            }
        }
    };


    private PopupMenuWhiteBg popupMenu=null;
    private  Timer mTimer=null;
    private Timer observerTimer=null;

    /**
     * Each call starts a new task, so several loads can overlap. Each load swaps in its own cursor
     * in onPostExecute, in the order the tasks finish.
     */
    @Override
    public synchronized void restartLoader() {
        new GetChatListTask().execute();
    }

    /**
     * Chooses between a filtered query and the full room query in the same way as runQuery. Text
     * made only of whitespace counts as empty here, but other text is used as typed, without
     * lowercasing.
     */
    class GetChatListTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            Logger.e("GetChatListTask doInBackground");
            String filter = null;
            Cursor cursor = null;
            if (exSearch.getText().toString().trim().length() > 0) {
                filter = exSearch.getText().toString();
                filter = paraseSearchWord(filter);
                cursor=XingeCursorFactory.queryChatRoomWithFilter(filter);
            } else {
                cursor= XingeCursorFactory.queryChatRoom();
            }

            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // Group listeners are registered from the new cursor, which registerListeners leaves
            // on its first row. The cursor that swapCursor returns is closed only when it differs
            // from the new one.
            if(cursor!=null&&!cursor.isClosed()){
                registerListeners(cursor);
                if(adapter!=null){
                    Logger.d("hdf cursor count:" + cursor.getCount());
                    Cursor oldCursor = adapter.swapCursor(cursor);
                    if (oldCursor != null && oldCursor != cursor) {
                        oldCursor.close();
                    }
                }
                // When there are no rows and the search field has text, the filter is run again so
                // runQuery updates the "no result" label. With no search text, the empty-state
                // layout replaces the list.
                if(cursor.getCount()==0){
                    String searchString=exSearch.getText().toString();
                    if(searchString.trim().length()>0){

                        if (adapter != null) {
                            String text = searchString.toLowerCase(Locale.getDefault());
                            Logger.d("search text = " + text);
                            text = paraseSearchWord(text);
                            adapter.getFilter().filter(text);
                        }
                    }else{
                        exSearchBak.setText("");
                        searchtxt_bak.setVisibility(View.VISIBLE);
                        if(null!=main_ui_container){
                            main_ui_container.setVisibility(View.GONE);
                        }
                        conversation_empty.setVisibility(View.VISIBLE);
                        tvNoneContent.setText(R.string.warning_no_conversation);
                    }
                }else{
                    searchtxt_bak.setVisibility(View.GONE);
                    conversation_empty.setVisibility(View.GONE);
                    setPictureNoneList.setVisibility(View.GONE);
                    if(null!=main_ui_container){
                        main_ui_container.setVisibility(View.VISIBLE);
                    }

                }

                // Any pending reset is dropped first, so isChatRoomRun is cleared 2000 ms after
                // the latest load rather than an earlier one.
                if(handler.hasMessages(DELAYTIME_RESET)){
                    handler.removeMessages(DELAYTIME_RESET);
                }
                handler.sendMessageDelayed(handler.obtainMessage(DELAYTIME_RESET),2000L);

            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The position still includes the header rows, and openChatRoomAtPosition subtracts them.
        openChatRoomAtPosition(position);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Any returning screen can leave a room id in either static holder. That id goes to the
        // adapter's setRoomIdItemClick and the holder is then emptied, so it is applied only once.
        if(!Strings.isNullOrEmpty(ImConstant.TmpRoomId)){
            adapter.setRoomIdItemClick(ImConstant.TmpRoomId);
            ImConstant.TmpRoomId = "";
        }
        if(!Strings.isNullOrEmpty(ChatConstant.TmpConRoomId)){
            adapter.setRoomIdItemClick(ChatConstant.TmpConRoomId);
            ChatConstant.TmpConRoomId = "";
        }
    }




    /**
     * Subtracts the header rows from the list position. With one header, position 1 reads cursor
     * row 0, and a tap on the header at position 0 gives -1, so nothing opens.
     */
    private void openChatRoomAtPosition(int position) {
        Logger.d("openChatRoomAtPosition :"+position);
        int headerCount = mConversationListView.getHeaderViewsCount();
        Cursor cursor = adapter.getCursor();
        int moveTo = position - headerCount;
        long time1 = System.currentTimeMillis();
        if (moveTo >= 0) {
            cursor.moveToPosition(position - headerCount);
            mRoomIdClick = cursor.getString(cursor
                    .getColumnIndex("roomId"));
            String isreadonly = cursor.getString(cursor
                    .getColumnIndex("readonly"));
            String roomname = cursor.getString(cursor.getColumnIndex("roomName"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            Logger.d("CHATROOM_HHH roomname = " +roomname + " type = " + type);
            // This fixed room id opens the schedule screen instead of a chat room.
            if(mRoomIdClick.equals("schedule.xinge.com(SYSTEM_TEAM)")){
                Class<AffairActivity> c = AffairActivity.class;
                Bundle bundle = new Bundle();
                startActivityBase(c, bundle);
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_isfrom_search",false);
                bundle.putInt("chat_type",2);
                bundle.putBoolean("fromConversation",true);
                // The room is read-only only when its trimmed "readonly" column equals "1".
                bundle.putBoolean("chatroom_readonly",(isreadonly.trim().equals("1")?true:false));
                bundle.putString("chatroom_name", roomname);
                bundle.putInt("chatroom_type",type);
                Logger.d(("mRoomIdClick = "+mRoomIdClick));
                bundle.putString("chatRoomId",mRoomIdClick);
                // The room is marked as clicked in the shared map before the chat screen starts.
                ChatConstant.ISChatRoomClkMap.put(mRoomIdClick, true);
                startActivityForResultBase(ChatRoomActivityNew.class, bundle, 101);//跳转到协同群组
            }

        }
        // Logs how long it took to read the row and start the screen.
        long time2 = System.currentTimeMillis();
        Logger.d("CHATROOM_TIME = "+ (time2 - time1));
    }

    /**
     * Both hold the state of the last long press and are read later by the popup menu's click
     * handler.
     */
    private String deleteRoomId;
    private boolean isChatTop= false;

    /**
     * Set by every counted incoming message and cleared by DELAYTIME_RESET 2000 ms after a load.
     * While it is true, MyContentObserver ignores table changes.
     */
    boolean isChatRoomRun=false;
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = mConversationListView.getHeaderViewsCount();
        if (position < headerCount) {
            return true;
        }
        Cursor cursor = adapter.getCursor();
        if (null != cursor) {
            boolean isAssistant = false;
            cursor.moveToPosition(position - headerCount);
            XingeChatRoom chatRoom = XingeChatRoom.createFromCursor(cursor);
            String roomName="";
            deleteRoomId = null;
            if (null != chatRoom) {
                // The display name comes from the database row, with a fixed string for bulletin
                // rooms. If that is empty, it falls back to the room object's name, the assistant
                // label, and then ImUtils.getDefaultRoomName.
                DBChatRoom dbChatRoom = (DBChatRoom) chatRoom.getData();
                if(dbChatRoom!=null){
                    if (dbChatRoom.getType().equals(XingeChatType.BULLETIN)) {
                        roomName = getString(R.string.bulletin_name);
                    } else {
                        roomName = dbChatRoom.getRoomName();
                    }
                    deleteRoomId = dbChatRoom.getRoomId();
                }

                if (Strings.isNullOrEmpty(roomName)) {
                    roomName = chatRoom.getRoomName();
                    // The assistant room gets a fixed label and isAssistant, which keeps the pin
                    // item out of its menu.
                    if(roomName!=null && roomName.equalsIgnoreCase("team@xinge")){
                        roomName = getApplication().getResources().getString(R.string.xingeAssistant);
                        isAssistant=true;
                    }
                    if (Strings.isNullOrEmpty(roomName)) {
                        roomName = ImUtils.getDefaultRoomName(mContext, chatRoom);
                    }
                }
            }
            if (!Strings.isNullOrEmpty(roomName))
                popupMenu.setTitle(roomName);
            ArrayList<String> data=new ArrayList<String>();
            data.add(getString(R.string.delete));
            // Item 0 is always delete. Item 1 is pin or unpin, added only when a room id exists
            // and the room is not the assistant.
            if(!Strings.isNullOrEmpty(deleteRoomId)&&!isAssistant){
                String isChatRoomTop = ManagedObjectFactory.ChatRoom.queryTopStatus(deleteRoomId);
                // A stored top status of "1" means the room is pinned. The menu then offers
                // cancel, and isChatTop is false, so choosing it saves 0. An unpinned room gets
                // the set item, and isChatTop true saves 1.
                if (isChatRoomTop.equals(String.valueOf(1))) {
                    data.add(getString(R.string.cancle_chat_top));
                    isChatTop = false;
                } else {
                    data.add(getString(R.string.set_chat_top));
                    isChatTop = true;
                }

            }
            popupMenu.setMenuData(data);
            popupMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

                @Override
                public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Here position is the index of the popup item, not of the list row. Delete
                    // drops the cached network avatar, hides the room, removes its messages and
                    // posts a reload.
                    switch (position) {
                        case 0:
                            if (null != deleteRoomId) {
                                if (ImConstant.NetAvatarMap != null &&ImConstant.NetAvatarMap.containsKey(deleteRoomId)) {
                                    ImConstant.NetAvatarMap.remove(deleteRoomId);
                                }
                                ManagedObjectFactory.ChatRoom.hideRoom(deleteRoomId);
                                ManagedObjectFactory.ChatMessage.deleteMsgByRoomId(deleteRoomId);
                                handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
                            }
                            break;
                        case 1:
                            if (!Strings.isNullOrEmpty(deleteRoomId)) {
                                if (isChatTop) {
                                    ManagedObjectFactory.ChatRoom.saveTop(deleteRoomId, 1);
                                } else {
                                    ManagedObjectFactory.ChatRoom.saveTop(deleteRoomId, 0);
                                }
                                handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
            popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
        }

        return true;
    }


    public void onCloseSpeakerMode(View v) {
    }

    /**
     * Used both as the room-list listener and as a per-room listener. A member change also clears
     * the cached group picture URL, so the group avatar is built again on reload.
     */
    private MultipleUserChat.ChatRoomListener chatRoomListener = new MultipleUserChat.ChatRoomListener() {
        @Override
        public void nameChanged(String newName) {
            Logger.d("HDF_chatRoomListener_nameChanged");
            handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
        }

        @Override
        public void memberChanged(String roomId, int count) {
            Logger.d("HDF_chatRoomListener_memberChanged" + roomId);
            GroupAvatarUtils.clearRoomPicUrl(roomId);
            handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
        }
    };

    /**
     * Walks every row and attaches chatRoomListener to each room whose type equals the GROUP
     * ordinal. It then moves the cursor back to the first row for the adapter.
     */
    private void registerListeners(Cursor cursor) {
        Logger.d("HW_CLOSE_DB registerListeners ...............");
        MultipleUserChat multipleUserChat = XingeMUC.getInstance();
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String roomid = cursor.getString(cursor.getColumnIndex("roomId"));
                if (type == XingeChatType.GROUP.ordinal()) {
                    multipleUserChat.addChatRoomListener(roomid, chatRoomListener);
                    registeredChatRoomListeners.add(roomid);
                }
                cursor.moveToNext();
            }
            cursor.moveToFirst();
        }
    }

    /**
     * Undoes each registration from onResume, plus every per-room listener recorded in
     * registeredChatRoomListeners.
     */
    private void unRegisterListeners() {
        MultipleUserChat multipleUserChat = XingeMUC.getInstance();
        multipleUserChat.removeChatRoomListListener(chatRoomListener);
        XingeSUC.getInstance().reomoveMessageListener(iMessageListener);
        ImUtils.unRegisterScheduleListener(seduListListener);
        getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
        if(registeredChatRoomListeners.size()!=0){
            for(String rid:registeredChatRoomListeners) {
                multipleUserChat.removeChatRoomListener(rid, chatRoomListener);//删除当前所有监听
            }
        }
    }

    @Override
    public void complete(String roomId) {

    }

    @Override
    public void error(XingeError error, String message) {

    }

    /**
     * Shares clickTimes with the title double tap, so taps on both paths count toward the same
     * seven.
     */
    public void onSystemTitleClickForTest(View v){
        if(Logger.isEnabled() && clickTimes++>TEST_CLICK_TIMES){
            startActivity(new Intent().setClassName(mContext, TEST_IM_ACTIVITY));
            clickTimes=0;
        }
    }


    private NetWorkStatusReceiver netWorkStatusReceiver;
    private boolean isNetworkConnected = true;
    private void registeNetowrkStsatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver instance is kept, so every resume registers the same object that onPause
        // unregisters.
        if (netWorkStatusReceiver == null) {
            netWorkStatusReceiver = new NetWorkStatusReceiver();
        }
        registerReceiver(netWorkStatusReceiver, filter);
    }

    private void unRegisteNetowrkStsatusReceiver() {
        unregisterReceiver(netWorkStatusReceiver);
    }



    /**
     * isNetworkConnected is also read by MyOnScroll, to choose the title shown when the tip is not
     * showing.
     */
    private void notifyTitleConnected() {
        isNetworkConnected = true;
        if (mSystemTitle != null) {
            Logger.d("HW_NETWORK notifyTitleConnected ... ");
            mSystemTitle.setTitle(mContext.getString(R.string.xinge_com));
            simpleTitleText.setGravity(Gravity.NO_GRAVITY);
            mSystemTitle.showPBConnecting(false);
        }
    }

    /**
     * Unlike the other two title methods, this one leaves isNetworkConnected unchanged and shows
     * the progress indicator.
     */
    private void notifyTitleConnecting() {
        if (mSystemTitle != null) {
            Logger.d("HW_NETWORK notifyTitleConnecting ... ");
            mSystemTitle.setTitle(mContext.getString(R.string.xinge_network_connecting));
            simpleTitleText.setGravity(Gravity.NO_GRAVITY);
            mSystemTitle.showPBConnecting(true);
        }
    }

    private void notifyTitleDisconnected() {
        isNetworkConnected = false;
        if (mSystemTitle != null) {
            Logger.d("HW_NETWORK notifyTitleDisconnected ... ");
            mSystemTitle.setTitle(mContext.getString(R.string.xinge_network_unavailable));
            simpleTitleText.setGravity(Gravity.NO_GRAVITY);
            mSystemTitle.showPBConnecting(false);
        }
    }

    /**
     * With no active network, it shows the offline title and shows the banner only when the list
     * has two headers. A connected network only hides the banner and leaves the title to the
     * service listener callbacks. A connecting network changes nothing.
     */
    public class NetWorkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                Logger.d("HW_NETWORK  network is not available ...");
                ConversationListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != mConversationListView && mConversationListView.getHeaderViewsCount() == 2) {
                            networkStatus.setVisibility(View.VISIBLE);
                        }
                        notifyTitleDisconnected();
                    }
                });
            } else {
                Logger.d("HW_NETWORK activeNetInfo = "
                        + activeNetInfo.getState().name());
                if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Logger.d("HW_NETWORK isConnected ...");
                    ConversationListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mConversationListView) {
                                networkStatus.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (activeNetInfo.getState() == NetworkInfo.State.CONNECTING) {
                    Logger.d("HW_NETWORK isConnectedOrConnecting ...");
                    ConversationListActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }




    /**
     * A schedule change reloads the list right away.
     */
    private ScheduleListener seduListListener=new ScheduleListener() {

        @Override
        public void refreshScheduleFun() {
            handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
        }
    };


    private IMessageListener iMessageListener=new IMessageListener() {
        @Override
        public void outcomingMessage(String roomId, XingeMessage message) {

        }

        @Override
        public void incomingMessage(String roomId, XingeMessage message) {
            // Theme, property and error messages change nothing in the list, so they neither mark
            // isChatRoomRun nor reload.
            if(message.getContentType()==XingeMessage.MessageContentType.groupchat_theme||
                    message.getContentType()==XingeMessage.MessageContentType.groupchat_property||
                    message.getContentType()==XingeMessage.MessageContentType.error){
                return;
            }
            isChatRoomRun=true;
            Logger.d("ConversationListActivity | incomingMessage ....");
            //收息加缓冲
            if (!message.isDelayMsg()) {
                Logger.d("ConversationListActivity | incomingMessage .... online message refresh chatlist");
                handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
            } else {
                if(mTimer != null){
                    mTimer.cancel();
                    mTimer = null;
                }else{
                    Logger.d("ConversationListActivity | incomingMessage .... delay message By Time");
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_CHATLIST), 2000);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_CHATLIST), 8000);
                }

                mTimer = new Timer();
                // TimerTask runs on the timer's own thread, so the reload goes through handler to
                // reach the main thread.
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        Logger.d("ConversationListActivity | incomingMessage .... delay message refresh chatlist");
                        if(handler.hasMessages(MSG_REFRESH_CHATLIST)){
                            handler.removeMessages(MSG_REFRESH_CHATLIST);
                        }
                        handler.sendEmptyMessage(MSG_REFRESH_CHATLIST);
                    }
                }, 4000L);
            }
        }
    };

    /**
     * The service callbacks change the title only through runOnUiThread. Disconnection shows
     * offline, creating shows connecting and created shows connected, while the reconnection
     * callbacks only log.
     */
    @Override
    public void serviceDisconnected() {
        Logger.d("HW_NETWORK serviceDisconnected ... ");
        ConversationListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyTitleDisconnected();
            }
        });
    }

    @Override
    public void serviceDisconnectedOnError(XingeError error, String message) {
        Logger.d("HW_NETWORK serviceDisconnectedOnError ... ");
        ConversationListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyTitleDisconnected();
            }
        });
    }

    @Override
    public void reconnectingIn(int seconds) {
        Logger.d("HW_NETWORK reconnectingIn ... ");
    }

    @Override
    public void reconnectionSuccessful() {
        Logger.d("HW_NETWORK reconnectionSuccessful ... ");
    }

    @Override
    public void reconnectionFailed(String errorMessage) {
        Logger.d("HW_NETWORK reconnectionFailed ... ");
    }

    @Override
    public void serviceCreated(String bareJid) {
        Logger.d("HW_NETWORK serviceCreated ... ");
        ConversationListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyTitleConnected();
            }
        });
    }

    @Override
    public void serviceCreationFailed(String errorMessage) {
        Logger.d("HW_NETWORK serviceCreationFailed ... ");
    }

    @Override
    public void serviceCreating() {
        Logger.d("HW_NETWORK serviceCreating ... ");
        ConversationListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyTitleConnecting();
            }
        });
    }

    @Override
    public void toUnreadAffair() {

    }

    /**
     * Searches cursor rows from the one after the first visible row to the end, for the first room
     * with unread messages. Missing unread counts are read from the database and cached in the
     * adapter's map. For example, with one header and first visible position 3, the search starts
     * at row 3. If no room is found, unreadPos stays -1 and the selection becomes -1 + 1 = 0, the
     * top.
     */
    @Override
    public void toUnreadChat() {
        try {
            int unreadPos = -1;
            int countHeader = mConversationListView.getHeaderViewsCount();
            int firstPosition = mConversationListView.getFirstVisiblePosition() - countHeader + 1;
            int lastPosition = mConversationListView.getLastVisiblePosition() - 1;
            if (firstPosition < 0) {
                firstPosition = 0;
            }
            Cursor cursor = adapter.getCursor();
            int count = cursor.getCount();
            Logger.i("HW_UNREAD_POS count = " + count);
            for (int i = firstPosition; i < count; i++) {
                cursor.moveToPosition(i);
                String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
                String unreadNumString = adapter.mChatRoomUnreadMap.get(roomId);
                int unreadNum = 0;
                if (Strings.isNullOrEmpty(unreadNumString)) {
                    int numberTemp = ManagedObjectFactory.ChatRoom.queryUnreadMsgNumber(roomId);
                    adapter.mChatRoomUnreadMap.put(roomId, String.valueOf(numberTemp));
                }
                try {
                    Logger.i("HW_UNREAD_POS count map = " + adapter.mChatRoomUnreadMap.get(roomId));
                    unreadNum = Integer.parseInt(adapter.mChatRoomUnreadMap.get(roomId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (unreadNum > 0 && unreadPos < i) {
                    unreadPos = i;
                    break;
                }
            }
            // When lastPosition equals the row count, the list jumps to the top instead of to the
            // found row.
            if (lastPosition == count) {
                mConversationListView.setSelection(0);
            } else {

                mConversationListView.setSelection(unreadPos + countHeader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    MyContentObserver contentObserver= new MyContentObserver();
    /**
     * Built with no Handler, so onChange is not tied to the main thread, and all list work goes
     * through handler messages.
     */
    private class MyContentObserver extends ContentObserver{

        public MyContentObserver(){
            super(null);
        }

        @Override
        public void onChange(boolean selfChange){
            super.onChange(selfChange);
            Logger.d("ConversationListActivity | " + "HDF_MyContentObserver_onChange");
            // Groups table changes into one reload. Each change drops a pending reload and posts a
            // new one 2000 ms later, so changes at 0 s, 1 s and 1.5 s give one reload at 3.5 s.
            // Dropping pending reloads also removes any queued by the delayed-message logic, and
            // nothing happens while isChatRoomRun is true.
            if(!isChatRoomRun){
                if(handler.hasMessages(MSG_REFRESH_CHATLIST)){
                    Logger.d("ConversationListActivity | " + "HDF_MyContentObserver_onChange run");
                    handler.removeMessages(MSG_REFRESH_CHATLIST);
                }
                handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_CHATLIST), 2000L);
            }
        }

    }

}
