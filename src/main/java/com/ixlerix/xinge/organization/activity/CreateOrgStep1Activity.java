/*
 * Shows one group of the organization tree as a list of its subgroups and members, loaded by
 * MemberLoadTask2 each time the screen resumes, with OrgUpdateReceiver registered for
 * ACTION_GROUP_STRUCT_UPDATE broadcasts. Tapping a subgroup opens another instance of this
 * activity for it, and tapping a member opens the member card. In check mode, rows show checkboxes
 * whose state lives in the adapter's checkedMap, keyed by index into items. The delete dialog
 * turns the checked rows into group and member delete requests, whose answers arrive in
 * onOrgNetResponse as types 4 and 6. The receiver and org listener are registered in onResume and
 * removed in onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateOrgStep1Activity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener{
	
    SystemTitle titleBar;
    
	private ScrollListView listView;
	
	OrganizationAdapter listAdapter;
	
	LinearLayout bottomBar;
	
	private Button inviteButton;
	
	private Button dismissButton;
	
	private Button addMemberButton;
	
	private Button deleteButton;
		
	/**
	 * Backs listAdapter; checkedMap keys are indices into this list and do not count the header
	 * row.
	 */
	List<OrgListItem> items=new ArrayList<OrgListItem>();
	
    OrgGroup group;
    
    OrgMember creator;
    
    /**
     * Read after the button row is added; onItemClick subtracts it to turn list view positions
     * into item indices.
     */
    private int headerCount;
    
    private View headerView=null;
    
    private ListView contactListView = null;
    
    private MenuAdapter contactAdapter = null;
    
    private CustomToast toaster;
    
    private int limit=40;
    
    /**
     * checkMode shows checkboxes and the delete button; allSelected decides whether the right
     * title button selects or clears every row in that mode.
     */
    boolean checkMode=false;
    boolean allSelected=false;
    
    boolean isCreateGroup=false;
    
    List<OrgGroup> groupList;
    
    private BroadcastReceiver dataReceiver = new OrgUpdateReceiver(this);
    
    private void initViews(){
        titleBar = (SystemTitle) findViewById(R.id.system_title);
        titleBar.setRightText(getString(R.string.select));
        titleBar.setRightButtonImage(R.drawable.add_btn, getString(R.string.select));
		listView=(ScrollListView) findViewById(R.id.schedule_list_view);
		listView.setOnItemClickListener(this);
		
		// The invite, dismiss and add-member buttons sit in a header row of the list, so they
		// scroll with it and shift item positions by headerCount.
		View viewGroupFuncBtns = LayoutInflater.from(this).inflate(R.layout.horizontal_btns_layout, 
                null);
        inviteButton = (Button) viewGroupFuncBtns.findViewById(R.id.left_btn);
        dismissButton = (Button) viewGroupFuncBtns.findViewById(R.id.center_btn);
        addMemberButton = (Button) viewGroupFuncBtns.findViewById(R.id.right_btn);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
        listView.addHeaderView(viewGroupFuncBtns);
        listAdapter=new OrganizationAdapter(this);
        listAdapter.setDatas(items);
        listAdapter.initCheckbox();
        listAdapter.setShowCheckBox(checkMode);
        listView.setAdapter(listAdapter);
        headerCount = listView.getHeaderViewsCount();
        bottomBar=(LinearLayout)findViewById(R.id.ll_bottom_bar);
                
        headerView = getLayoutInflater().inflate(R.layout.contact_list_layout, null);
        contactListView = (ListView) headerView.findViewById(R.id.contact_list_view);
        contactListView.setOnItemClickListener(this);
        contactAdapter = new MenuAdapter(this);
        contactAdapter.setDatas(buildMenuItems());
        contactListView.setAdapter(contactAdapter);
        toaster = new CustomToast(this);
        titleBar.removeLeftButton();
        initListeners();
        // Runs after the adapter is set, so the delete button starts in the state matching the
        // adapter's initial checks.
        updateDeleteButton();
    }
    
    private void initListeners()
    {
        inviteButton.setOnClickListener(new CreateOrgStep1AddMemberClickListener(this));
        
        dismissButton.setOnClickListener(new CreateOrgStep1CancelClickListener(this));
        
        addMemberButton.setOnClickListener(new CreateOrgStep1PublicClickListener(this));
    }
    
    /**
     * Every mode switch clears all checks through initCheckbox before redrawing.
     */
    final void updateCheckMode()
    {
        
        if(listAdapter != null)
        {
            listAdapter.setShowCheckBox(checkMode);
            listAdapter.initCheckbox();
            listAdapter.notifyDataSetChanged();
        }  
        
        int visibility;
        int titleId;
        if(checkMode)
        {
            visibility = View.VISIBLE;
            if (true == allSelected)
            {
                titleId = R.string.all_not_select;
            }
            else
            {
                titleId = R.string.all_select_str;
            }
            titleBar.showLeftButton();
            // The bottom bar is 33dp high in check mode and 55dp otherwise, converted to pixels by
            // DensityUtil.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                    DensityUtil.dip2px(this, 33.0F));
            bottomBar.setLayoutParams(params);
        }
        else
        {
            titleId = R.string.select;
            visibility = View.GONE;
            titleBar.removeLeftButton();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                    DensityUtil.dip2px(this, 55.0F));
            bottomBar.setLayoutParams(params);
        }
        titleBar.setRightText(getString(titleId));
        deleteButton.setVisibility(visibility);
    }
    
    private List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        items.add(new MenuItem2(getString(R.string.create_group),R.drawable.schedule_icon));
        items.add(new MenuItem2(getString(R.string.add_menber),R.drawable.create_group_icon));
        return items;
    }
    
    private void showDeleteDialog()
    {
        int count = 0;
        // Only true entries are counted, since unchecked rows can stay in checkedMap as false:
        // with three rows checked the message shows 3.
        for (Map.Entry<Integer, Boolean> entry : listAdapter.checkedMap.entrySet()) 
        {
            if (true == entry.getValue())
            {
                count++;
            }
        }
        String content = getString(R.string.if_delete_group, count);
        progressDialog = DialogFactory.getDialogFactory().createDeleleGroupTipsDialog(this, content, 
                new CreateOrgStep1NextClickListener(this), 
                new CreateOrgStep1DismissClickListener(this));
        progressDialog.show();
    }
    
    /**
     * Checked rows are split by type; groups and members go out as two separate requests, each
     * answered on its own through onOrgNetResponse.
     */
    final void deleteSelected()
    {
        showDialog();
        
        List<OrgGroup> grouplist = new ArrayList<OrgGroup>();
        ArrayList<OrgMember> memberlist = new ArrayList<OrgMember>();
        boolean isDeleteSelf = false;
        
        for (Map.Entry<Integer, Boolean> entry : listAdapter.checkedMap.entrySet()) 
        {
            if (entry.getValue() == true)
            {
                OrgListItem item = items.get(entry.getKey());
                if (item.getType() == OperationType.GROUP.value)
                {
                    grouplist.add(item.getGroup());
                }
                else
                {
                    // If any checked member's uid equals ScheduleState.affairCount, nothing is
                    // deleted, not even checked groups: the dialog closes and a toast explains.
                    if (item.getMember().getUid() == ScheduleState.affairCount)
                    {
                        isDeleteSelf = true;
                    }
                    memberlist.add(item.getMember());
                }
            }
        }
        
        if (true == isDeleteSelf)
        {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.can_not_delete_self));
            closeDialog();
            return;
        }
        
        // An empty list sends no request of that kind.
        if (grouplist.size() > 0)
        {
            OrganizationManager2.getInstance().deleteGroups(context,grouplist);
        }
        
        if (memberlist.size() > 0)
        {
            OrganizationManager2.getInstance()
                    .deleteMember(context, group, memberlist);
        }
    }
    
    private void updateDeleteButton()
    {
        // The button becomes clickable with the active text color when at least one entry is true;
        // otherwise it is greyed and unclickable.
        boolean deleteAble = false;
        for (Map.Entry<Integer, Boolean> entry : listAdapter.checkedMap.entrySet()) 
        {
            if(entry.getValue() == true)
            {
                deleteAble = true;
                break;
            }
        }
        
        if(deleteAble)
        {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(0xFFD91A1B);
        }
        else
        {
            deleteButton.setTextColor(0xFFD7D7D7);
            deleteButton.setClickable(false);
        }
    }
    
    
    final void showAddGroupDialog()
    {
        progressDialog = DialogFactory.getDialogFactory().createXingeAddGroupDialog(context, 
                new CreateOrgStep1DismissOtherClickListener(this), 
                new CreateOrgClickListener(this));
        progressDialog.show();
    }
    
    
    @Override
    protected void onExtraClick(View view)
    {
        // The right title button selects or clears all rows in check mode and closes the screen
        // otherwise.
        super.onExtraClick(view);
        if(checkMode)
        {
            // updateCheckMode resets every check first, so the toggle starts from a cleared state.
            // Example: with allSelected false, selectAll runs, allSelected becomes true and the
            // button text turns to all_not_select.
            updateCheckMode();
            if (true == allSelected)
            {
                listAdapter.initCheckbox();
            }
            else
            {
                listAdapter.selectAll();
            }
            updateDeleteButton();
            allSelected = !allSelected;
            titleBar.setRightText(getString(allSelected ? R.string.all_not_select : R.string.all_select_str));
            listAdapter.notifyDataSetChanged();
        }
        else
        {
            finish();
        }
        
    }
    
    @Override
    protected void onBackClick(View view)
    {   
        // Back leaves check mode first; only a second back closes the screen.
        if(checkMode)
        {
            checkMode = false;
            updateCheckMode();
        }
        else
        {
            super.onBackClick(view);
        }
    }
    
    public void onBtnDeleted(View view)
    {
        showDeleteDialog();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Bundle extra = setupActivity(savedInstanceState);
        // The extras bundle must be present; the keys "creater" and "creategrouop" are read
        // exactly as spelled, so callers must use the same spelling.
        group= (OrgGroup) extra.getSerializable("group");
        creator=(OrgMember) extra.getSerializable("creater");
        isCreateGroup = extra.getBoolean("creategrouop");
        setContentViewBase(R.layout.group_detail_layout, 4, R.string.org_group_organization);
        initViews();
        systemTitle.setListViewToTop(listView);
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Only taps on the main list are handled. Its positions include the header row, so a
        // negative index means the button header was tapped and is ignored.
        if (parent.equals(listView))
        {
            position -= headerCount;
            if (position < 0)
            {
                return;
            }
            OrgListItem item = items.get(position);
            
            if(checkMode)
            {
                // checkedMap must hold an entry for this index, since the Boolean is unboxed; the
                // toggle then refreshes the delete button.
                boolean checked = listAdapter.checkedMap.get(position);
                listAdapter.checkedMap.put(position, !checked);
                listAdapter.notifyDataSetChanged();    
                updateDeleteButton();
            }
            else
            {
                if(item.getType()==OperationType.GROUP.value){
                    OrgGroup group=item.getGroup();
                    // A subgroup opens a new instance of this screen with creategrouop true, so
                    // each level adds one activity to the back stack.
                    Intent intent = new Intent(CreateOrgStep1Activity.this, CreateOrgStep1Activity.class);
                    intent.putExtra("group", group);
                    intent.putExtra("creategrouop", true);
                    startActivity(intent);
                }else if(item.getType()==OperationType.MEMBER.value){
                    OrgMember member=item.getMember();
                    AppNavigator.getInstance ().gotoMemberCardActivity(this , "group_known" , group , member, "look");
                }
            }
        }
    }
    
    
    @Override
    public void onOrgNetResponse(int position, int type)
    {   
        // 1: member list loaded; 4 and 6: groups or members deleted
        if (1 == type)
        {
            closeDialog();
            // For type 1 only a failure is shown to the user; success is just logged.
            if (position != 0)
            {
                ToastHelper.makeText(getApplicationContext(), getString(R.string.net_warning)).show();
            }
            else
            {
                Logger.iForOrganization("onOrgNetResponse GetMemberTask");
            }
        }else if (4==type||6==type){
            closeDialog();
            // After either delete answer all checks are cleared, even on failure, while check mode
            // itself stays on.
            listAdapter.initCheckbox();
            updateDeleteButton();
            if (position!=0) {
                ToastHelper.makeText(getApplicationContext(), getString(R.string.delete_failed)).show();
            }else{
                ToastHelper.makeText(getApplicationContext(), getString(R.string.save_success)).show();
            }
            
        }
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, so this must stay paired
        // with registerReceiver in onResume.
        unregisterReceiver(dataReceiver);
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
        // Any open progress dialog is dismissed when the screen leaves the foreground.
        closeDialog();
    }
    
    /**
     * 组织架构,当组织架构有更新时通知页面刷新列表的监听
     */
    
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter dateIntentFilter = new IntentFilter();
        dateIntentFilter.addAction(ActionConstants.ACTION_GROUP_STRUCT_UPDATE);
        registerReceiver(dataReceiver, dateIntentFilter);
        OrganizationManager2.getInstance().registerOrgNetListener(this);
        Logger.iForOrganization("onResume GetMemberTask");
        // The group's contents are reloaded on every resume, including the return from a subgroup
        // or a member card.
        new MemberLoadTask2(this).execute(group);
    }

}
