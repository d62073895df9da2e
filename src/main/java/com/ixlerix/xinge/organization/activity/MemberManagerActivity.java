/*
 * Lists the members of one organization group and offers a menu to add, delete, move or copy them.
 * A group whose parent id is 0 is treated as the top level, and its screen gets an admin title, a
 * search header over the list and admin-labelled menu entries. The member list is reloaded in the
 * background on every onResume, and a broadcast receiver for group-structure updates lives from
 * onCreate to onDestroy. The menu popup is built on each "more" click, and its item positions map
 * straight to navigation targets in onItemClick.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.ContactListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerActivity
    extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener
{
    ScrollListView memberListView;
    TextView searchCountText;
    ExEditText searchEditText;
    OrgGroup currentGroup;

    ContactListAdapter2 memberAdapter;
    /**
     * Shared with the adapter and filled by MemberManagerLoadTask, so it must stay the same list
     * instance.
     */
    List<OrgMember> members = new ArrayList();
    private Button moreButton;
    private View popupView = null;
    private PopupWindow popupWindow = null;
    private ListView popupList = null;
    private MenuAdapter popupAdapter = null;
    /**
     * Extra width added to the popup, in dp, on top of the measured list width.
     */
    private int popupOffsetDp = 40;
    private IXingeConnect xingeConnect = null;

    private MemberManagerRefreshReceiver rosterReceiver = null;

    /**
     * Needs currentGroup to be set, because the header and search views exist only for the
     * top-level group. Elsewhere searchEditText and searchCountText stay null.
     */
    private void initViews()
    {
        this.memberListView = ((ScrollListView)findViewById(R.id.select_members_list));
        this.memberListView.setOnItemClickListener(new MemberManagerItemClickListener(this));

        this.moreButton = ((Button)findViewById(R.id.more_button));
        this.moreButton.setBackgroundResource(R.drawable.ic_nav_option);
        this.popupView = getLayoutInflater().inflate(R.layout.menu_popup, null);
        this.popupList = ((ListView)this.popupView.findViewById(R.id.menu_list));
        this.popupList.setOnItemClickListener(this);
        // The popup wraps its content (-2) and is focusable, and its background drawable lets
        // touches outside the window dismiss it.
        this.popupWindow = new PopupWindow(this.popupView, -2, -2, true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View headerView;
        if (this.currentGroup.getParentId() == 0)
        {
            headerView = LayoutInflater.from(this)
                    .inflate(R.layout.group_member_search_view, null);
            this.searchCountText = ((TextView)headerView
                    .findViewById(R.id.search_count_text));
            this.searchEditText = ((ExEditText)headerView
                    .findViewById(R.id.search_edit_text));
            this.memberListView.addHeaderView(headerView);
            this.searchEditText
                    .setRightDrawableOnClickListener(new MemberManagerClearClickListener(this));
            TextView hintView = (TextView)headerView
                    .findViewById(R.id.search_hint_text);
            this.searchEditText.setOnFocusChangeListener(new MemberManagerFocusChangeListener(this,
                    hintView));
            this.searchEditText.addTextChangedListener(new MemberManagerSearchWatcher(this));
        }
        // The adapter is given the header count so that list positions can be shifted past the
        // search header when one exists.
        this.memberAdapter = new ContactListAdapter2(this, this.members,
                this.memberListView.getHeaderViewsCount());
        this.memberAdapter.initAvtarAndStatusVisible(true, false, false);
        this.memberListView.setAdapter(this.memberAdapter);
    }
    
    final void loadMembers()
    {
        new MemberManagerLoadTask(this).execute(new Void[0]);
    }
    
    /**
     * Creates a fresh adapter on each call so the entries match the current group type, then sizes
     * the window. For example, a list width of 200 px at density 2 gives 200 + 80 = 280 px.
     */
    private void showPopup()
    {
        this.popupAdapter = new MenuAdapter(this);
        this.popupAdapter.setDatas(buildPopupItems());
        this.popupList.setAdapter(this.popupAdapter);
        if (this.popupWindow != null)
        {
            this.popupWindow.showAsDropDown(this.moreButton, 0, 0);
            this.popupWindow.update(CommonUtils.getListViewWidth(this.context, this.popupList)
                    + DensityUtil.dip2px(this.context, this.popupOffsetDp),
                    CommonUtils.getListViewHeight(this.context, this.popupList));
        }
    }
    
    /**
     * Both branches return four entries in the same order (add, delete, move, copy), and
     * onItemClick depends on that order.
     */
    private List<MenuItem2> buildPopupItems()
    {
        List items = new ArrayList();
        if (this.currentGroup.getParentId() != 0)
        {
            items.add(new MenuItem2(getString(R.string.add_member_text), R.drawable.ic_add));
            items.add(new MenuItem2(getString(R.string.delete_member_text), R.drawable.ic_delete));
            items.add(new MenuItem2(getString(R.string.move_member_text), R.drawable.ic_operate));
            items.add(new MenuItem2(getString(R.string.copy_member_text), R.drawable.ic_copy));
        }
        else
        {
            items.add(new MenuItem2(getString(R.string.add_admin_text), R.drawable.ic_add));
            items.add(new MenuItem2(getString(R.string.delete_admin_text), R.drawable.ic_delete));
            items.add(new MenuItem2(getString(R.string.move_admin_text), R.drawable.ic_operate));
            items.add(new MenuItem2(getString(R.string.copy_admin_text), R.drawable.ic_copy));
        }
        return items;
    }
    
    @Override
    protected void onExtraClick(View view)
    {
        super.onExtraClick(view);
        showPopup();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.currentGroup = ((OrgGroup)getIntent().getSerializableExtra("group"));
        // The parent id chooses the title here, and it also chooses the header and menu labels
        // later.
        if (this.currentGroup.getParentId() == 0) {
            setContentViewBase(R.layout.contact_group_activity, 4, R.string.title_for_manager_admin);
        } else {
            setContentViewBase(R.layout.contact_group_activity, 4, R.string.title_for_manager_group);
        }
        initViews();
        this.systemTitle.setRightText(getString(R.string.topic_more));
        this.systemTitle
                .setDoubleClickListener(new MemberManagerDoubleClickListener(this));

        this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
        this.rosterReceiver = new MemberManagerRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_GROUP_STRUCT_UPDATE);
        // Paired with the unregisterReceiver call in onDestroy, and it listens only for
        // group-structure updates.
        registerReceiver(this.rosterReceiver, filter);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        //unregister rosterReceiver
        unregisterReceiver(this.rosterReceiver);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0 to 3 match the entry order from buildPopupItems, and the same targets are
        // used for the admin and member labels.
        if (position == 0) {
            AppNavigator.getInstance().gotoOrgAddMemberActivity(this.context, this.currentGroup,
                    1, 2);
        } else if (position == 1) {
            AppNavigator.getInstance().gotoMemberDeleteActivity(this.context, this.currentGroup);
        } else if (position == 2) {
            AppNavigator.getInstance().gotoMemberMoveActivity(this.context, this.currentGroup);
        } else if (position == 3) {
            AppNavigator.getInstance().gotoMemberCopyActivity(this.context, this.currentGroup);
        }
        // The popup is dismissed after any pick, including a position with no action.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }
    
    @Override
    protected void onPause()
    {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

        if (this.xingeConnect != null) {
            this.xingeConnect.removeServiceListener(this);
        }

        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so changes made on the add, delete, move or copy screens show
        // up when the user comes back.
        loadMembers();

        if (this.xingeConnect != null) {
            this.xingeConnect.addServiceListener(this);
        }
    }
}
