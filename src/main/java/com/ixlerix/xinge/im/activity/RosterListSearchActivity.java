/*
 * Search screen for the friend roster: it slides in, hides the title bar and content container,
 * and shows a search field, a cancel action and a roster list with a footer. The
 * SearchTextWatcher5 is added to the field in onResume and removed in onPause, so text changes are
 * handled only while the screen is in front. reloadRosterData starts a SearchRosterTask when the
 * search is empty or needReload is set, and refreshRosterAdapter pushes rosterList and the star
 * counts into RosterAdapter. Roster callbacks from XingeRosterManager, returning child screens,
 * unread-notify changes and the add_friend_ok flag all lead into reloadRosterData, and taps open
 * NotifyActivity or a roster card.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.RosterAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.RosterUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RosterListSearchActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener ,
        IReceivedNewFriendNotify {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.roster_search, 4, R.string.all_friends);
        this.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
        // Starts true, so the first reload runs a search task even when text is already present.
        this.needReload = true;
        initViews();
        XingeRosterManager.getInstance().setRosterRcvListener(this);
    }

    ExEditText searchEdit;

    private TextView cancelText;
    /**
     * 搜索文本view
     */

    TextView searchHint ;

    ScrollListView listView = null;

    private SystemTitle titleBar = null;
    private FrameLayout contentLayout;


    RosterAdapter rosterAdapter = null;
    List<RosterUser> rosterList = new ArrayList<RosterUser>();
    private int headerCount;

    /**
     * 底部栏
     */

    TextView footerText;

    View footerView;


    private void initViews() {


        titleBar = (SystemTitle) findViewById(R.id.sys_title);
        titleBar.setRightButtonImage(R.drawable.xinge_title_add_btn_bg);
        // The base layout's title bar and list container are hidden, leaving only the search bar
        // and list.
        titleBar.setVisibility(View.GONE);
        contentLayout = (FrameLayout) findViewById(R.id.mylistview_container);
        contentLayout.setVisibility(View.GONE);




        searchEdit = (ExEditText) this.findViewById(R.id.etSearch);
        searchEdit.setRightDrawableOnClickListener(new SearchClearListener2(this));

        cancelText = (TextView) this.findViewById(R.id.cancelText);
        cancelText.setOnClickListener(new SearchBackClickListener(this));

        searchHint = (TextView) this.findViewById(R.id.searchTextHint);

        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);

        listView = (ScrollListView) findViewById(R.id.lv_roster);
        listView.DisableListViewScroll();
        listView.addFooterView(footerView, null, false);
        // Read after adding only a footer, so unless ScrollListView adds a header of its own, this
        // is 0 and position 0 maps to rosterList index 0.
        headerCount = listView.getHeaderViewsCount();
        listView.setOnItemClickListener(this);

        rosterAdapter = new RosterAdapter(this);
        refreshRosterAdapter();
        listView.setAdapter(rosterAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // needReload is set on any return; an immediate reload happens only on RESULT_OK.
        this.needReload = true;
        if (resultCode == RESULT_OK) {
            reloadRosterData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        String searchText = searchEdit.getText().toString();
        if (!StringUtils.isNullOrEmpty(searchText)) {
            Drawable rightDrawable = getApplication().getResources().getDrawable(R.drawable.contacts_search_btn_close);
            searchEdit.setRightDrawable(null, rightDrawable);
        }

        // Added on each resume and removed on each pause, so the field holds one registration of
        // the watcher at a time.
        searchEdit.addTextChangedListener(searchWatcher);

        // The footer is hidden on every resume; reloadRosterData later sets it INVISIBLE when text
        // is present.
        this.footerView.setVisibility(View.GONE);

        int unreadNum = ImDbFacade.queryNotifysUnreadNum();
        if (unreadNum > 0) {
            this.listView.setSelection(0);
        }

        UserPreferences.getInstance(getApplicationContext());

        // As on the roster list, the add_friend_ok flag forces one reload and is cleared;
        // otherwise only a rise in the unread count reloads, and a fall resets lastUnreadNum to 0.
        if (UserPreferences.getSharedPreferences().getBoolean("add_friend_ok", false)) {
            reloadRosterData();
            UserPreferences.getEditor()
                    .putBoolean("add_friend_ok", false)
                    .commit();
        }else {
            if (unreadNum > lastUnreadNum) {
                lastUnreadNum = unreadNum;
                reloadRosterData();
            }else if (unreadNum < lastUnreadNum) {
                lastUnreadNum = 0;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        searchEdit.removeTextChangedListener(searchWatcher);
    }


    private int lastUnreadNum;


    /**
     * Created once and reused, so removeTextChangedListener in onPause removes the same instance
     * that onResume added.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher5(this);



    @Override
    protected void onDestroy() {
        super.onDestroy();

        XingeRosterManager.getInstance().removeRosterRcvListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        String s = searchEdit.getText().toString();
        // With an empty search and starGroupNum above zero, the row at headerCount opens
        // NotifyActivity; other rows map to rosterList by subtracting headerCount and pass the
        // size check first.
        if (starGroupNum > 0 && arg2 == headerCount && s.length() == 0) {
            startActivityForResultBase(NotifyActivity.class, null, 1);
        } else {

            if (arg2 - headerCount < rosterList.size()) {
                openRosterCard(arg2 - headerCount);
            }
        }

    }

    // 点击好友列表项
    private void openRosterCard(int index) {
        // Builds the same ROSTER_CARD as the roster list, without the mobile number; a null uid
        // does nothing and a non-numeric uid is only logged.
        RosterUser roster = rosterList.get(index);
        String stuid = roster.getUid();

        if (stuid != null) {

            int uid = 0;
            try {

                uid = Integer.parseInt(stuid);
                Bundle bundle = new Bundle();
                ContactCard mChatSettingCardInfo = new ContactCard();
                mChatSettingCardInfo.setCardType(CardType.ROSTER_CARD);
                mChatSettingCardInfo.setState(2);
                mChatSettingCardInfo.setRealName(roster.getDisplay_name());
                mChatSettingCardInfo.setJid(ImUtils.uid2jid(uid));
                mChatSettingCardInfo.setUid(uid);
                mChatSettingCardInfo.setAvatar(roster.getPhoto_url());
                mChatSettingCardInfo.setSex(roster.getSex());
                mChatSettingCardInfo.setSignature(roster.getStatus());

                bundle.putSerializable("key_card_info", mChatSettingCardInfo);
                startActivityForResultBase(CardActivity.class, bundle, 1);
            } catch (NumberFormatException e) {
                Logger.iForIm(e.toString());
            }

        }
    }


    final void reloadRosterData() {

        // Empty text clears needReload and always searches; with text the footer goes INVISIBLE
        // and a task starts only if needReload is set.
        String searchText = searchEdit.getText().toString().toLowerCase(Locale.getDefault());

        if (StringUtils.isNullOrEmpty(searchText)) {

            needReload = false;
            new SearchRosterTask(this).execute();
        } else {
            if (StringUtils.isNullOrEmpty(searchText)) {
                this.footerView.setVisibility(View.VISIBLE);
            } else {
                this.footerView.setVisibility(View.INVISIBLE);
            }

            if (needReload) {
                new SearchRosterTask(this).execute();
            }
        }
    }

    int starFriendNum = 0;int starGroupNum = 0;
    int newFriendCount = 0;

    /**
     * Set on creation, by every roster callback and by onActivityResult.
     */
    boolean needReload = false;

    /**
     * prepareSearchData runs after the data and counts are set and before the redraw.
     */
    final void refreshRosterAdapter() {
        this.rosterAdapter.setRosterDatas(this.rosterList);
        this.rosterAdapter.setStarFriendsNum(this.starFriendNum, this.starGroupNum);
        this.rosterAdapter.prepareSearchData();
        this.rosterAdapter.notifyDataSetChanged();
    }


    public void onSystemTitleClick(View v) {

    }

    // 好友添加成功
    @Override
    public void onFriendAddOK() {
        // Each roster change sets needReload so the reload runs even with search text present.
        needReload = true;
        reloadRosterData();
    }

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

    @Override
    public void onReceiveNewFriendNotify(RosterAddRequest arg0, String arg1) {

    }
}
