/*
 * Shows the user's friend roster in a ScrollListView with a search header, a footer and a
 * title-bar add button whose popup menu opens three add or create screens. onCreate builds the
 * views, then setupRosterListener registers this activity with XingeRosterManager and sets
 * pendingInitialLoad so the first onResume does the initial load. reloadRosterData starts a
 * RosterLoadTask, and refreshRosterAdapter pushes rosterList and the star counts into
 * RosterAdapter. Roster callbacks, child screens returning and unread-notify changes seen in
 * onResume all lead into reloadRosterData. List taps open NotifyActivity or a roster card in
 * CardActivity, and the roster listener is removed in onDestroy.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.RosterAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.RosterUser;
import com.ixlerix.xinge.organization.activity.OrgCreateFromOrgActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves two roles: it is the item-click listener for both the roster list and the popup menu,
 * told apart by the AdapterView argument, and it is the roster manager's listener, so it must be
 * unregistered when destroyed.
 */
public class RosterListActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener,
        IReceivedNewFriendNotify {


    /**
     * Set during onCreate by setupRosterListener and cleared by the first onResume, so the initial
     * load runs once, after the activity is resumed, not inside onCreate.
     */
    private boolean pendingInitialLoad;

    /**
     * Left empty, so title clicks do nothing on this screen.
     */
    public void onSystemTitleClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.roster_list, 4, R.string.all_friends);
        // Views must exist before setupRosterListener registers for roster events, because every
        // callback calls reloadRosterData, which reads searchEdit and footerView.
        initViews();
        setupRosterListener();
    }

    protected void initViews() {
        titleBar = (SystemTitle) findViewById(R.id.sys_title);
        titleBar.setRightButtonImage(com.ixlerix.xinge.R.drawable.xinge_title_add_btn_bg, getString(R.string.add));

        // The title bar's right button is the anchor that showAddPopup drops the menu under.
        addButton = (Button) findViewById(R.id.right_button_layout);
        contentLayout = (FrameLayout) findViewById(R.id.mylistview_container);
        hintText = (TextView) findViewById(R.id.banner_text);
        hintText.setText(R.string.search_hint_text);
        bannerImage = (ImageView) findViewById(R.id.banner_image);
        bannerImage.setBackgroundResource(R.drawable.bottom_banner_bg);

        // popup setup

        popupView = getLayoutInflater().inflate(R.layout.popup_menu, null);
        popupListView = (ListView) popupView.findViewById(R.id.popup_lv);
        // Popup item clicks also arrive in onItemClick, which recognizes them by comparing the
        // AdapterView with popupListView.
        popupListView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // searchlayout  查找联系人的布局
        searchLayout = (FrameLayout) findViewById(R.id.searchLayout);
        newFriendTip = (TextView) findViewById(R.id.new_friend_tip);
        //添加头部的布局listview header

        View headerView = LayoutInflater.from(this).inflate(R.layout.roster_list_header, null);

        searchEdit = (ExEditText) headerView.findViewById(R.id.etSearch);
        // Kept non-focusable so a tap goes to the click listener instead of starting text entry in
        // this list.
        searchEdit.setFocusable(false);

        searchEdit.setOnClickListener(new RosterSearchOpenListener(this));
        searchEdit.setRightDrawableOnClickListener(new RosterSearchClearListener(this));

        searchHint = (TextView) headerView.findViewById(R.id.searchTextHint);

        // 搜索框的边距
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 7dp on the left, top and bottom and 20dp on the right, converted to pixels
        // for the screen density.
        lp.setMargins(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 7));
        searchEdit.setLayoutParams(lp);

        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);

        listView = (ScrollListView) findViewById(R.id.lv_roster);
        //listview header
        listView.addHeaderView(headerView, null, false);
        // Header and footer are both added as non-selectable before setAdapter; headerCount is
        // read afterwards and turns list positions into rosterList indexes, so with one header,
        // position 1 is index 0.
        listView.addFooterView(footerView, null, false);
        headerCount = listView.getHeaderViewsCount();
        listView.setOnItemLongClickListener(new RosterItemLongClickListener(this));
        listView.setOnItemClickListener(this);

        rosterAdapter = new RosterAdapter(this);
        // Binds the still-empty rosterList and zero star counts so the adapter has data before it
        // is attached to the list.
        refreshRosterAdapter();
        listView.setAdapter(rosterAdapter);
    }


    TextView newFriendTip;


    /**
     * search layout
     */


    FrameLayout searchLayout ;

    /**
     * search text view
     */

     TextView searchHint ;

    protected ScrollListView listView = null;

    protected ExEditText searchEdit;



    protected SystemTitle titleBar = null;

    protected RosterAdapter rosterAdapter = null;
    /**
     * The same list instance is handed to the adapter by refreshRosterAdapter and indexed by
     * openRosterCard, so both always see the same entries.
     */
    List<RosterUser> rosterList = new ArrayList<RosterUser>();
    /**
     * When above zero and the search text is empty, the first row after the header opens
     * NotifyActivity instead of a roster card.
     */
    int newFriendCount = 0;

    /**
     * Number of list headers, subtracted from every click position in onItemClick.
     */
    int headerCount;

    private Button addButton = null;


    protected FrameLayout contentLayout;


    private TextView hintText ;

    private ImageView bannerImage;
    /**
     * footer view
     */
    private View footerView;

    TextView footerText;


    @Override
    protected void onResume() {
        super.onResume();

        // If text is still in the search field on return, the clear icon is shown again on its
        // right side.
        String searchText = searchEdit.getText().toString();
        if (!StringUtils.isNullOrEmpty(searchText)) {
            Drawable rightDrawable = getApplication().getResources().getDrawable(R.drawable.contacts_search_btn_close);
            searchEdit.setRightDrawable(null, rightDrawable);
        }

        // The focus listener is set again on every resume.
        searchEdit.setOnFocusChangeListener(new RosterSearchFocusListener(this));

        if (pendingInitialLoad) {
            reloadRosterData();
            pendingInitialLoad = false;
        }

        // Any unread notification scrolls the list back to the top.
        int unreadNum = ImDbFacade.queryNotifysUnreadNum();
        if (unreadNum > 0) {
            this.listView.setSelection(0);
        }

        // Called only to initialize the preferences singleton with the application context before
        // the static accessors below are used.
        UserPreferences.getInstance(getApplicationContext());

        // A stored add_friend_ok flag forces a reload and is cleared at once, so it triggers only
        // one reload.
        if (UserPreferences.getSharedPreferences().getBoolean("add_friend_ok", false)) {
            reloadRosterData();
            UserPreferences.getEditor()
                    .putBoolean("add_friend_ok", false)
                    .commit();
        }else {
            // Otherwise a reload happens only when the unread count rose: with lastUnreadNum 2 and
            // unreadNum 3 it reloads and stores 3; if the count fell, lastUnreadNum drops to 0, so
            // the next resume with any unread count above 0 reloads.
            if (unreadNum > lastUnreadNum) {
                lastUnreadNum = unreadNum;
                reloadRosterData();
            }else if (unreadNum < lastUnreadNum) {
                lastUnreadNum = 0;
            }
        }

    }


    /**
     * Unread notify count recorded at the last reload that onResume triggered; starts at 0.
     */
    private int lastUnreadNum;

    /**
     * With empty search text it clears needReload and always starts a RosterLoadTask; with text
     * entered it hides the footer and starts a task only when needReload was set by a roster
     * callback or a returning child screen.
     */
    private void reloadRosterData() {

        String searchText = searchEdit.getText().toString().toLowerCase(Locale.getDefault());

        if (StringUtils.isNullOrEmpty(searchText)) {

            needReload = false;
            new RosterLoadTask(this).execute();
        } else {
            if (StringUtils.isNullOrEmpty(searchText)) {
                this.footerView.setVisibility(View.VISIBLE);
            } else {
                this.footerView.setVisibility(View.INVISIBLE);
            }

            if (needReload) {
                new RosterLoadTask(this).execute();
            }
        }
    }

    /**
     * Star friend and star group counts that refreshRosterAdapter hands to the adapter.
     */
    int starFriendNum = 0;int starGroupNum = 0;

    /**
     * Set by the roster callbacks and onActivityResult, read only when search text is present, and
     * cleared only when a load runs with empty search text.
     */
    private boolean needReload = false;

    /**
     * Sets the data and star counts first, then calls prepareSearchData, so it works on the data
     * just set, and only then notifyDataSetChanged to redraw.
     */
    final void refreshRosterAdapter() {
        this.rosterAdapter.setRosterDatas(this.rosterList);
        this.rosterAdapter.setStarFriendsNum(this.starFriendNum, this.starGroupNum);
        this.rosterAdapter.prepareSearchData();
        this.rosterAdapter.notifyDataSetChanged();
    }

    // 浮动菜单列表
    private View popupView = null;
    private PopupWindow popupWindow = null;
    private ListView popupListView = null;
    private com.ixlerix.xinge.im.adapter.MenuAdapter popupAdapter = null;

    // 弹框弹出时额外增加的宽度(dp)
    private int popupOffsetDp = 40;

    private void showAddPopup() {
        // A new adapter is built on every show, so the menu always holds the three items from
        // buildPopupItems.
        popupAdapter = new com.ixlerix.xinge.im.adapter.MenuAdapter(this);
        popupAdapter.setDatas(buildPopupItems());
        popupListView.setAdapter(popupAdapter);
        if (popupWindow != null) {
            popupWindow.showAsDropDown(this.addButton, 0, 0);
            // showAsDropDown places the popup under the add button, then update resizes it to the
            // measured list width plus 40dp and the measured list height.
            popupWindow.update(CommonUtils.getListViewWidth(context, popupListView) + DensityUtil.dip2px(context, popupOffsetDp), CommonUtils.getListViewHeight(context, popupListView));
        }
    }

    /**
     * The order matters: onItemClick maps position 0 to RosterAddFromNativeContactActivity, 1 to
     * OrgCreateFromOrgActivity and 2 to RosterAddByPhoneActivity.
     */
    private List<MenuItem2> buildPopupItems() {
        List<MenuItem2> menuDatas = new ArrayList<MenuItem2>();
        menuDatas.add(new MenuItem2(getString(R.string.add_from_friend_card), R.drawable.menu_icon_1_01));
        menuDatas.add(new MenuItem2(getString(R.string.txt_create_group), R.drawable.menu_icon_3_01));
        menuDatas.add(new MenuItem2(getString(R.string.txt_more_add), R.drawable.menu_icon_2_01));
        return menuDatas;
    }

    @Override
    protected void onPause() {
        // The popup is dismissed before pausing so it does not stay open over the next screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Pairs with setRosterRcvListener in setupRosterListener.
        XingeRosterManager.getInstance().removeRosterRcvListener(this);
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        // After the base handling, the extra button opens the add menu.
        showAddPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // needReload is set on every return, whatever the result, so a later reload with search
        // text present also refetches; an immediate reload happens only on RESULT_OK.
        this.needReload = true;
        if (resultCode == RESULT_OK) {
            reloadRosterData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Popup taps start their screen with request code 1 and then dismiss the popup.
        if (arg0 == popupListView) {
            if (arg2 == 0) {
                startActivityForResultBase(RosterAddFromNativeContactActivity.class, null, 1);

            } else if (arg2 == 1) {
                startActivityForResultBase(OrgCreateFromOrgActivity.class, null, 1);
            } else if ( arg2 == 2) {

                startActivityForResultBase(RosterAddByPhoneActivity.class, null, 1);
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            String s = searchEdit.getText().toString();
            // With one header, newFriendCount 2 and an empty search, position 1 opens
            // NotifyActivity; otherwise position 4 opens rosterList index 3, but only when the
            // list holds more than 3 entries.
            if (newFriendCount > 0 && arg2 == headerCount && s.length() == 0) {
                startActivityForResultBase(NotifyActivity.class, null, 1);
            } else {

                if (arg2 - headerCount < rosterList.size()) {
                    openRosterCard(arg2 - headerCount);
                }
            }
        }
    }

    // 点击好友列表项
    private void openRosterCard(int index) {
        Bundle bundle = new Bundle();
        // Builds a ROSTER_CARD ContactCard from the entry and opens CardActivity under
        // key_card_info; a null uid does nothing, and a non-numeric uid is logged and no card
        // opens, while "123" becomes uid 123 and the jid from ImUtils.uid2jid.
        RosterUser roster = rosterList.get(index);
        String stuid = roster.getUid();

        if (stuid != null) {
            int uid = 0;
            try {
                uid = Integer.parseInt(stuid);
                ContactCard mChatSettingCardInfo = new ContactCard();
                mChatSettingCardInfo.setCardType(CardType.ROSTER_CARD);
                mChatSettingCardInfo.setState(2);
                mChatSettingCardInfo.setRealName(roster.getDisplay_name());
                mChatSettingCardInfo.setJid(ImUtils.uid2jid(uid));
                mChatSettingCardInfo.setUid(uid);
                mChatSettingCardInfo.setAvatar(roster.getPhoto_url());
                mChatSettingCardInfo.setSex(roster.getSex());
                mChatSettingCardInfo.setSignature(roster.getStatus());
                Logger.iForIm("roster mobile = " + roster.getPhone());
                mChatSettingCardInfo.setMobile(roster.getPhone());
                bundle.putSerializable("key_card_info", mChatSettingCardInfo);

                startActivityForResultBase(CardActivity.class, bundle, 1);
            } catch (NumberFormatException e) {
                Logger.iForIm(e.toString());
            }
        }
    }

    protected void setupRosterListener() {
        this.pendingInitialLoad = true;
        layoutHelper = new PopupMenuWindow(context, this.getWindow().getDecorView());
        XingeRosterManager.getInstance().setRosterRcvListener(this);
    }

    // 好友添加成功
    @Override
    public void onFriendAddOK() {
        // Each roster change sets needReload first, so the reload also runs when search text is
        // present.
        needReload = true;
        reloadRosterData();
    }

    PopupMenuWindow layoutHelper = null;

    @Override
    public void onNewFriendReceived() {
        needReload = true;
        reloadRosterData();
    }

    // 好友删除成功
    @Override
    public void onFriendDeleteOK() {
        needReload = true;
        reloadRosterData();
    }

    /**
     * Left empty, so an incoming friend-request notification changes nothing on this screen.
     */
    @Override
    public void onReceiveNewFriendNotify(RosterAddRequest arg0, String arg1) {

    }
}
