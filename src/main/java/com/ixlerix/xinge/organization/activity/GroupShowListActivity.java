/*
 * Shows the members, invited members and subgroups of one organization group (passed in the
 * "tag_group" extra) in a list, with a title-bar popup menu of group actions that depends on
 * whether the current user belongs to the organization and is its admin. onCreate resolves those
 * two role flags once, before initViews and buildMenuItems read them, and registers a broadcast
 * receiver that onDestroy unregisters. onResume and onPause pair up the service listener and
 * org-net listener, and every onResume starts a ShowListLoadTask. Clicks from both the popup list
 * and the main list arrive in onItemClick. The email flow runs through sendGroupEmail, then
 * onActivityResult with request code 170, then sendMail, and passes the selection through
 * XingeApplication.selectedMembers.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.MenuItemId;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.adapter.OrganizationListSearchAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.topic.activity.CreatTopicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任何一个列表页面
 */
public class GroupShowListActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Fetched in onCreate; this activity is added as a service listener on it in onResume and
	 * removed in onPause.
	 */
	private IXingeConnect xingeConnect;
	private View popupView = null;
	private PopupWindow popupWindow = null;
	private ListView popupListView = null;
	/**
	 * Rebuilt by buildMenuItems each time the popup opens; onItemClick indexes it by popup
	 * position, so its order must match the adapter's.
	 */
	private List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
	private MenuAdapter popupAdapter = null;
	/**
	 * Read by sendAffair; emptied and set to null in onDestroy, so it cannot be used after that.
	 */
	List<OrgMember> selectedMembers;// 选中的组成员
	private ScrollListView listView = null;
	
	
	/**
	 * Comes from the "tag_group" intent extra; onCreate dereferences it at once, so the extra is
	 * required.
	 */
	OrgGroup group;
	/**
	 * The same list instance given to the adapter, so filling it changes what the list view shows.
	 */
	List<OrgListItem> listItems = new ArrayList<OrgListItem>();
	OrganizationListSearchAdapter adapter ;
	private UserInfo currentUser;
	/**
	 * Set to true when the topic menu item is chosen, just before queryMembers runs.
	 */
	boolean topicPending = false;//添加话题处于等待状态
	
	private SystemTitle title;
	public String fromTag;
	private Button actionButton;
	
	/**
	 * Converted with DensityUtil.dip2px and added to the measured list width in showPopupMenu.
	 */
	private int popupOffsetDp = 40;//popupWindow额外增加的宽度(dp)
	private TextView headerText;
	/**
	 * Read after any header is added, so it is 1 when the search header exists and 0 when it does
	 * not; onItemClick subtracts it from list positions.
	 */
	int headerCount;
	ExEditText searchEdit;
	
	/**
	 * Holds whichever tips dialog was shown last.
	 */
	Dialog dialog = null;
	PopupMenuWindow tipsPopup = null;
	private GroupUpdateReceiver2 updateReceiver = null;
	
	long startTime;
	FrameLayout maskView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		super.setContentViewBase(R.layout.activity_orgnization,
				4,R.string.title_my_organization);
		titleText.setTextColor(Color.WHITE);
		titleText.setCompoundDrawables(null, null, null, null);
		startTime = System.currentTimeMillis();
		Logger.iForOrganization("org  step1 activity"+startTime);
		// Looks up the user by the stored mobile number; currentUser.getuID() is dereferenced
		// right after, so a matching row must exist.
		currentUser = UserDao.getInstance().queryUserByMobile(this.getApplicationContext(),
				UserPreferences.getMobile());
		group = (OrgGroup) getIntent().getSerializableExtra("tag_group");
		// Both role flags must be set before initViews, which uses them to decide whether to add
		// the search header.
		isOrgMember = OrganizationManager.getInstance().isHitOrgMember(context,group.getOrgId());
		isAdmin = OrganizationManager.getInstance().isAdmin(context, group.getOrgId(), currentUser.getuID());
		initViews();
		this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
		
		tipsPopup = new PopupMenuWindow(context, getWindow().getDecorView());
		// Registered here for two actions and unregistered in onDestroy; this is the only
		// registration, so the two stay paired.
		updateReceiver= new GroupUpdateReceiver2(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_to_update");
		filter.addAction(ActionConstants.ACTION_GROUP_STRUCT_UPDATE);
		registerReceiver(updateReceiver, filter);
		systemTitle.setListViewToTop(listView);
		initialized = true;
		Logger.iForOrganization("org step2 activity"+(System.currentTimeMillis()-startTime));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed in case it is still showing when the activity is destroyed.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		if (selectedMembers  != null) {
			selectedMembers.clear();
			selectedMembers = null;
		}
		unregisterReceiver(updateReceiver);
	}

	/**
	 * Builds the title button, the popup window and the main list. The header must be added before
	 * setAdapter, because older Android versions reject addHeaderView after an adapter is set.
	 */
	private void initViews(){
		title = (SystemTitle) findViewById(R.id.sys_title);
		actionButton = (Button)findViewById(R.id.right_button);
		actionButton.setBackgroundResource(R.drawable.common_title_btn_add);
		
		popupView = getLayoutInflater().inflate(R.layout.common_popupwindw,null);
		popupListView = (ListView)popupView.findViewById(R.id.common_pop_listview);
		popupListView.setOnItemClickListener(this);
		// A focusable popup takes touches and the back key; the non-null background lets a touch
		// outside dismiss it.
		popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		listView = (ScrollListView)findViewById(R.id.common_listiew);
		ShowListItemLongClickListener itemLongClickListener = new ShowListItemLongClickListener(this);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.hideIndexBar();
		adapter = new OrganizationListSearchAdapter(context);
		adapter.isShowMemberCount(true);
		adapter.setDatas(listItems);
		listView.setVisibility(View.GONE);
		// The search header is added only for non-members or admins, so plain members get no
		// header and headerCount stays 0.
		if(!isOrgMember || isAdmin) {
			View head1 = LayoutInflater.from(this).inflate(
					R.layout.common_header_search_item, null);
			searchEdit = (ExEditText)head1.findViewById(R.id.comm_ex_search);
			// Made non-focusable so a tap goes to the click listener that opens search, instead of
			// starting typing in place.
			searchEdit.setFocusable(false);
			listView.addHeaderView(head1, null, false);
			headerText = (TextView)head1.findViewById(R.id.my_org_execute_info);
			searchEdit.setRightDrawableOnClickListener(new ShowListClearClickListener(this));
			searchEdit.setOnClickListener(new ShowListOpenSearchClickListener(this));
		}
		listView.setAdapter(adapter);
		title = (SystemTitle) findViewById(R.id.sys_title);
		title.setTitle(group.getName());
		title.setRightText(getString(R.string.topic_more));
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);
		// Read after addHeaderView, so position-to-index mapping accounts for the search header.
		headerCount = listView.getHeaderViewsCount();
		maskView = (FrameLayout) findViewById(R.id.mask);
		boolean maskBackShowStatus = AppPreferences.getMaskBackShowStatus();
		int apiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		// The mask is shown at most once: only while the preference is false on API 11 or later,
		// and the preference is then set to true.
		if(!maskBackShowStatus && apiVersion>=11){
			maskView.setVisibility(View.VISIBLE);
			maskView.setOnClickListener(new ShowListHideClickListener(this));
			AppPreferences.setMaskBackShowStatus(true);
		}
	}
	
	/**
	 * Produces 5 action items for non-members, 3 for admin members and none for other members,
	 * then always adds one info item: org info when parentId is 0 (top-level group), group info
	 * otherwise. That gives 6, 4 or 1 items in total.
	 */
	private List<MenuItem2> buildMenuItems(){
		menuItems.clear();
		if (!isOrgMember) {//非组织成员
			menuItems.add(new MenuItem2(getString(R.string.common_to_send_broadcast),
					R.drawable.common_broadcast, MenuItemId.Menu_Item_Send_Broadcast));
			menuItems.add(new MenuItem2(getString(R.string.title_group_send),
					R.drawable.title_qufa_idle, MenuItemId.Menu_Item_Create_Group_Send));
			menuItems.add(new MenuItem2(getString(R.string.common_groupemail_title),
					R.drawable.title_email_idle, MenuItemId.Menu_Item_Send_Group_Email));
			menuItems.add(new MenuItem2(getString(R.string.title_group_chat),
					R.drawable.title_group_chat, MenuItemId.Menu_Item_Create_Group_Chat));
			menuItems.add(new MenuItem2(getString(R.string.common_title_affair_title),
					R.drawable.title_affair_idle, MenuItemId.Menu_Item_Create_Topic_Title));
		}else if(isAdmin){//组织且管理员
			menuItems.add(new MenuItem2(getString(R.string.common_to_send_broadcast),
					R.drawable.common_broadcast, MenuItemId.Menu_Item_Send_Broadcast));
			menuItems.add(new MenuItem2(getString(R.string.title_group_send),
					R.drawable.title_qufa_idle, MenuItemId.Menu_Item_Create_Group_Send));
			menuItems.add(new MenuItem2(getString(R.string.common_groupemail_title),
					R.drawable.title_email_idle, MenuItemId.Menu_Item_Send_Group_Email));
		}
		if (group.getParentId() == 0) {
			menuItems.add(new MenuItem2(getString(R.string.org_memeber_view_title),
				R.drawable.title_organization_info, MenuItemId.Menu_Item_Org_Info));
		}else {
			menuItems.add(new MenuItem2(getString(R.string.common_group_info_title),
					R.drawable.title_organization_info, MenuItemId.Menu_Item_Group_Info));
		}
		return menuItems;
	}
	/**
	 * Both info entries open the same detail activity with the current group. The topic entry sets
	 * topicPending before starting the member load.
	 */
	private void fillClicked(MenuItem2 item) {
    	switch (item.getMenuId()) {
		case Menu_Item_Org_Info:
			AppNavigator.getInstance().gotoOrgInfoDetailActivity(context, group);
			break;
			
		case Menu_Item_Group_Info:
			AppNavigator.getInstance().gotoOrgInfoDetailActivity(context, group);
			break;
			
		case Menu_Item_View_Memeber:
			AppNavigator.getInstance().gotoOrgMemberEditActivity(context, group);
			break;
			
		case Menu_Item_Create_Topic_Title:
			topicPending = true;
			queryMembers();
			break;
			
		case Menu_Item_Create_Group_Send:
			startGroupSend(group);
			break;
			
		case Menu_Item_Create_Group_Chat:
			createGroupChat(group);
			break;
			
		case Menu_Item_Send_Group_Email:
			sendGroupEmail();
			break;
			
		case Menu_Item_Send_Broadcast:
			sendBroadcast(group.getOrgId());
			break;
		case Menu_Item_Memory_Leak_Test:
			MemoryLeakTest();
			break;
		default:
			break;
		}
    }
	void openGroupChat(OrgGroup groupChat,boolean isAdmin){
		AppNavigator.getInstance().startOrgChat(context, groupChat, isAdmin);
	}

	/**
	 * A static entry point so the listener classes, which only hold the activity, can open a group
	 * chat.
	 */
	static void openGroupChatFrom(GroupShowListActivity activity, OrgGroup groupChat, boolean isAdmin) {
		activity.openGroupChat(groupChat, isAdmin);
	}

	/**
	 * Members and invited members open a member card for the current group, or for the member's
	 * root group when group is null. Subgroups open a new instance of this activity with that
	 * group. The new-group entry goes through PreviewLauncher. Other item types are ignored.
	 */
	private void onListItemClicked(OrgListItem item){	
		if(item.getType() == OperationType.MEMBER.value || item.getType() == OperationType.INVITEDMEMBER.value){
			OrgMember member = item.getMember();
			OrgGroup targetGroup = null;
			if (group != null) {
				targetGroup = group;
			} else {
				targetGroup = GroupDao.getInstance().queryRootGroupIdByOrgId(context, member.getOrgid());
			}
			AppNavigator.getInstance().gotoMemberCardActivity(context, "group_known", targetGroup, member, fromTag);
		}else if(item.getType() == OperationType.GROUP.value){
			// This local shadows the field, so the subgroup item is what is passed to the new
			// activity.
			OrgGroup group = item.getGroup();
			Intent intent = new Intent(context,GroupShowListActivity.class);
			intent.putExtra("tag_group", group);
			startActivity(intent);
		}else if(item.getType() == OperationType.ORG_NEW_GROUP.value){
			Intent intent = new Intent(context,OrganizationMyNewActivity.class);
			PreviewLauncher.startPreviewActivity(context, intent);
		}
	}
	
	/**
	 * Keys each entry on jid and orgid concatenated as text, so later duplicates overwrite earlier
	 * ones and the result takes HashMap order. For example, two rows for jid "a" in org 7 collapse
	 * to one.
	 */
	private void removeDuplicateMembers(List<OrgMember> memberList){
		Map<String, OrgMember> map = new HashMap<String, OrgMember>();
		for (OrgMember t : memberList) {
			map.put(t.getJid()+t.getOrgid(), t);
		}
		memberList.clear();
		memberList.addAll(map.values());
	}
	 
    boolean isOrgMember = false;
	boolean isAdmin = false;
	/**
	 * Returns false only when a tips dialog was shown. It returns true when the chat opened and
	 * also in the over-1000 toast case. Member rows come from this.group, while the admin check
	 * uses the parameter's orgId and the self jid; this local isAdmin is separate from the field.
	 */
	boolean createGroupChat(OrgGroup group){
		boolean result = false;//停留在当前页面，未跳转activity
		List<OrgMember> memberList = OrganizationManager.getInstance().getMemberByGroupId(context,this.group);
    	List<OrgUserKey> orgUserKeys = AdminDao.queryAdminByOrgIdUId(context,group.getOrgId(),
    			ImUtils.jid2uidInt(ImUtils.getSelfJid()));
    	boolean isAdmin = false;
    	if (orgUserKeys != null && orgUserKeys.size() > 0) {
    		isAdmin = true;
		}
    	// These limits count raw rows; duplicates are removed only in the top-level admin branch
    	// further down.
    	if (memberList.size() > 1000) {
    		ToastHelper.showToast(context, getText(R.string.common_maxcount_over_toast));
		}else{
			// For a subgroup, an admin or a group of at most 100 opens directly, so 100 members
			// opens and 101 shows the ask-admin dialog to a non-admin.
			if (group.getParentId() != 0) {//非顶层group
	    		if (isAdmin || memberList.size() <= 100) {
	    			openGroupChat(group,isAdmin);
	    		}else{
	    			//非管理员并且group成员个数超出100的情况
	    			dialog = DialogFactory.getDialogFactory().createContactGroupManagerToCreateGroupChatTips2Dialog(context, new ShowListGotoAdminClickListener(this), new ShowListDismissClickListener(this));
		    		dialog.show();
		    		return result;
	    		}
			}else{
				if (!isAdmin) {
		    		dialog = DialogFactory.getDialogFactory().createContactGroupManagerToCreateGroupChatTipsDialog(context, new ShowListGotoAdminPageClickListener(this), new ShowListCloseClickListener(this));
		    		dialog.show();
		    		return result;
				}else{
		    		// For a top-level group the admin case deduplicates first. For example, 45
		    		// rows with 5 duplicates leave 40, which is still at most 40, so the chat
		    		// opens without the confirmation dialog.
		    		removeDuplicateMembers(memberList);
		    		if (memberList.size() <= 40) {
		    			openGroupChat(group,isAdmin);
		    		}else{
		    			dialog = DialogFactory.getDialogFactory().createGroupManagerToCreateGroupChatTipsDialog(context,
									new ShowListConfirmClickListener(this,group,isAdmin),
									new ShowListCancelClickListener(this));
		    			dialog.show();
		    			return result;
		    		}
				}
			}
		}
		return true;
	}

	static boolean createGroupChatFrom(GroupShowListActivity activity, OrgGroup group) {
		return activity.createGroupChat(group);
	}
	
	/**
	 * For a level-1 group it takes every organization member; otherwise it takes only MEMBER rows
	 * already in listItems, so INVITEDMEMBER rows are skipped. Invited members (inviteId not 0)
	 * are excluded either way. The uids are passed as strings.
	 */
	final void fetchMemberAvatars() {
		ArrayList<String> uids = new ArrayList<String>();
		if (group.getLevel() == 1) {
			List<OrgMember> members = OrganizationManager.getInstance().getOrgMember(context, group.getOrgId());
			for (OrgMember temp : members) {
				if (temp.getInviteId() == 0) {// 不包括邀请成员
					uids.add(String.valueOf(temp.getUid()));
				}
			}
		} else {
			for (OrgListItem item : listItems) {
				if (item.getType() == OperationType.MEMBER.value) {
					if (item.getMember().getInviteId() == 0) {// 不包括邀请成员
						uids.add(String.valueOf(item.getMember().getUid()));
					}
				}
			}
		}
		OrganizationManager2.getInstance().queryMemberNoAvatars(uids);
	}
	
	boolean initialized = false;
	
	/**
	 * Shows a dialog the user cannot cancel before starting the thread; onResume closes that
	 * dialog.
	 */
	public void queryMembers(){
		this.showNoCancelDialog();
		LoadMembersThread thread = new LoadMembersThread(this);
		thread.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The popup list has no header, so its position indexes menuItems directly.
		if(parent == popupListView){
			fillClicked(menuItems.get(position));
			if(popupWindow != null){
				popupWindow.dismiss();
			}
		}else if(parent == listView){
			// For example, with the search header present, position 3 maps to listItems index 2.
			// The header itself is not selectable, so it does not produce a click.
			int listIndex = position - headerCount;
			onListItemClicked(listItems.get(listIndex));	
		}
	}

	@Override
	protected void onExtraClick(View view) {
		super.onExtraClick(view);
		showPopupMenu();
	}
	
	@Override
	public void onOrgNetResponse(int resultCode, int initiativeFlag) {
		super.onOrgNetResponse(resultCode, initiativeFlag);
		if(initiativeFlag == 20){
			Logger.iForOrganization("update avtar");
			if (resultCode == 0) {
				new ShowListLoadTask(this).execute();
			}
		}
	}
	
	public void onBtnCreateCompleted(View view){
		finish();
	}
	/**
	 * Allowed when the current user is in the admin table for the group's org or the group is not
	 * top level; otherwise a tips dialog is shown. The org id is taken from group, and the request
	 * code here is 5.
	 */
	private void sendBroadcast(int currentOrgId){
 		if (AdminDao.queryAdminByOrgIdUId(context,group.getOrgId(),currentUser.getuID()).size() > 0 || group.getParentId() != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("chat_type", 4);
			bundle.putSerializable("group", group);
			bundle.putInt("bulletin_type", 1);
			Intent intent2 = new Intent(this, MainActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent2.putExtra("which_activity", 0);
			boolean isSwipe = true;
			intent2.putExtra("is_swipe", isSwipe);
			intent2.putExtras(bundle);
			startActivityForResult(intent2, 5);
		}else {
			dialog = DialogFactory.getDialogFactory().createContactGroupManagerToSendBraodcastTipsDialog(context, new ShowListGotoAdminOnlyClickListener(this), 
					new ShowListDismissAltClickListener(this));
			dialog.show();
		}
	}
	private void sendGroupEmail(){
		// Request code 170 is what onActivityResult checks to start sendMail.
		GroupMemMixedSelectActivity.LaunchSelf(this, group, null, 2, 170);
	}
	/**
	 * Counts members of this.group without invited ones. Because && binds tighter than ||, the
	 * self-only test means either exactly one member who is self, or zero members. The self-only
	 * toast differs for top-level and subgroups.
	 */
	private void startGroupSend(OrgGroup group){
		List<OrgMember> memberList;
		memberList = OrganizationManager.getInstance().getGMemberNoInvited(context, this.group);
		Logger.iForOrganization("memberList.size() = "+memberList.size());
		if (memberList.size() > 1000) {
			ToastHelper.showToast(context, getString(R.string.group_message_maxcount_over));
		}else{
			if (memberList.size() == 1 && ImUtils.isSelf(memberList.get(0).getJid()) || memberList.size() == 0) {
				if (group.getParentId() == 0) {
					ToastHelper.showToast(context, getString(R.string.contact_org_send_self));
				}else {
					ToastHelper.showToast(context, getString(R.string.contact_group_send_self));
				}
			}else{
				Bundle b1 = new Bundle();
				b1.putInt("chat_type", 10);//群发类型
				b1.putSerializable("key_group_data", group);
				Intent intent1 = new Intent(GroupShowListActivity.this,
						ChatRoomActivity.class);
				intent1.putExtras(b1);
				startActivityForResult(intent1, 6);
			}
		}
	}
	
	/**
	 * A new adapter is set before measuring, because the popup size is computed from the list's
	 * measured width plus the offset and its measured height after showAsDropDown.
	 */
	private void showPopupMenu(){
		popupAdapter = new MenuAdapter(this);
		popupAdapter.setDatas(buildMenuItems());
		popupListView.setAdapter(popupAdapter);
		if(popupWindow != null){
			popupWindow.showAsDropDown(actionButton, 0, 0);
			popupWindow.update(CommonUtils.getListViewWidth(context, popupListView) + DensityUtil.dip2px(context, popupOffsetDp), CommonUtils.getListViewHeight(context, popupListView));

		}
	}
	
	/**
	 * Undoes the listener registrations made in onResume.
	 */
	@Override
	protected void onPause() {
		if(popupWindow != null){
			this.popupWindow.dismiss();
		}
		if(xingeConnect != null){
			xingeConnect.removeServiceListener(this);
		}
		super.onPause();
		OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
	}
	
	/**
	 * A true result from checkEmailReceiverOverLimit stops here, with the toast already shown. For
	 * a member, admin emails go in To and the other selected emails go in BCC; for example,
	 * selected [a,b,c] with admins [a] gives To [a] and BCC [b,c]. Admin emails are added even if
	 * they were not selected. A non-member gets every email in To, plus a body listing names that
	 * have no email.
	 */
	public void sendMail(ArrayList<SelectedMember> rowList) {
		ArrayList<String> emailList = new ArrayList<String>();
		ArrayList<String> otherList = new ArrayList<String>();
		ArrayList<String> bccList = new ArrayList<String>();
		ArrayList<String> adminList = new ArrayList<String>();
		if (!checkEmailReceiverOverLimit(this, rowList, emailList, otherList)) {
			showNoCancelDialog();
			int sizeEmail = emailList.size();
			String[] emailBcc = new String[] {};
			String[] adminEmailList = new String[] {};
			String[] emailArray = new String[sizeEmail];
			if (isOrgMember) {
				for (OrgMember admin : MemberDao.getInstance().queryAdminByOrgid(context, group.getOrgId())) {
					if (!StringUtils.isNullOrEmpty(admin.getEmail())) {
						adminList.add(admin.getEmail());
					}
				}
				for (int i = 0; i < sizeEmail; i++) {
					if (!adminList.contains(emailList.get(i))) {
						bccList.add(emailList.get(i));
					}
				}
				int adminCount = adminList.size();
				int bccCount = bccList.size();
				if (adminCount > 0) {
					adminEmailList = new String[adminCount];
					for (int i = 0; i < adminCount; i++) {
						adminEmailList[i] = adminList.get(i);
					}
				}
				if (bccCount > 0) {
					emailBcc = new String[bccCount];
					for (int i = 0; i < bccList.size(); i++) {
						emailBcc[i] = bccList.get(i);
					}
				}
			}else {
				for (int i = 0; i < sizeEmail; i++) {
					emailArray[i] = emailList.get(i);
				}
			}
			
			
			StringBuilder builder = new StringBuilder();
			if(!isOrgMember){
				builder.append("\r\n").append("\r\n");
				int otherSize = otherList.size();
				if(otherSize > 0){
					builder.append(getString(R.string.common_invalid_member_title));
					for(String s : otherList){
						builder.append(s).append("、");
					}
					// Removes the trailing separator left by the loop; this runs only when
					// otherSize is above 0, so lastIndexOf finds one.
					builder.deleteCharAt(builder.lastIndexOf("、"));
					builder.append(getString(R.string.common_find)).append(otherSize).append(getString(R.string.common_persent_invalid2));
				}
			}
			builder.append("\r\n").append(getString(R.string.common_signature));
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));// 只有邮件应用才会处理这个意图
			if (isOrgMember) {
				intent.putExtra(Intent.EXTRA_BCC, emailBcc);
				intent.putExtra(Intent.EXTRA_EMAIL, adminEmailList);//管理员邮箱
			}else {
				intent.putExtra(Intent.EXTRA_EMAIL, emailArray);
			}
			
			intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			// Without a matching app, startActivity would throw; instead the dialog is closed here
			// and a toast is shown. On success the dialog stays until onResume closes it.
			if (intent.resolveActivity(getPackageManager()) != null) {
				Logger.iForOrganization("startSendEmail"+System.currentTimeMillis());
				startActivity(intent);
				Logger.iForOrganization("startSendEmail end"+System.currentTimeMillis());
			} else {
				closeNoCancelDialog();
				ToastHelper.makeText(context, getString(R.string.common_emailapp_notfound)).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries "orgname" renames both the title and the in-memory group.
        if (resultCode == Activity.RESULT_OK) {
			String tag = data.getStringExtra("orgname");
			if(!StringUtils.isNullOrEmpty(tag)){
				title.setTitle(tag);
				group.setName(tag);
					
			}
		}
		// The selection is copied before XingeApplication.clearSelectInfo empties it.
		// onActivityResult runs before onResume, which also clears it, so the selection is read
		// first.
		if(resultCode == Activity.RESULT_CANCELED && 170 == requestCode){
			ArrayList<SelectedMember> rowList = new ArrayList<SelectedMember>();
			rowList.addAll(XingeApplication.selectedMembers);
			sendMail(rowList);
			XingeApplication.clearSelectInfo();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logger.iForOrganization("org step3 activity"+(System.currentTimeMillis()-startTime));
		if(searchEdit != null){
			searchEdit.clearFocus();
		}
		// Closes the non-cancelable dialog opened by queryMembers or sendMail once the user
		// returns.
		closeNoCancelDialog();
		if(xingeConnect != null){
			xingeConnect.addServiceListener(this);
		}
		XingeApplication.clearSelectInfo();
		OrganizationManager2.getInstance().registerOrgNetListener(this);
		Logger.iForOrganization("org step4 activity"+(System.currentTimeMillis()-startTime));
		// From API 11 on, execute() queues tasks serially; on API 13 and later the thread pool
		// lets this load start without waiting behind other AsyncTasks.
		if(Build.VERSION.SDK_INT  > 12){
			new ShowListLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new ShowListLoadTask(this).execute();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Converts selectedMembers into ChatMember entries, using the real name when present and the
	 * name otherwise, and the jid built from the uid. It needs selectedMembers to be non-null.
	 * pendingCount gets the same group id on every pass.
	 */
	public void sendAffair() {
		Intent intent = new Intent(GroupShowListActivity.this,CreatTopicActivity.class);
		intent.putExtra("creatOrgAffair", true);
		ArrayList<ChatMember> list = new ArrayList<ChatMember>();
		for (OrgMember ChatMember : selectedMembers) {
			ChatMember member1 = new ChatMember();
			String member = ChatMember.getRealName();
			if (StringUtils.isNullOrEmpty(member)) {
				member = ChatMember.getName();
			}
			int uid = ChatMember.getUid();
			String picture = ChatMember.getPicture();
			member1.setmJid(ImUtils.uid2jid(uid));
			member1.setmImageUrl(picture);
			member1.setmName(member);
			member1.setGid(ChatMember.getGroupid());
			list.add(member1);
			XingeApplication.pendingCount = group.getId();
		}
		intent.putParcelableArrayListExtra("chat_member",list);
		startActivity(intent);
	}
	
	/**
	 * Returns false for a null or empty list, and true only after showing a toast when more than
	 * 1000 distinct emails were collected. If a list argument is null it is replaced by a local
	 * one, so the caller gets no entries from it. For example, with 3 members only the first 2 are
	 * read, and with 1 member the loop runs zero times.
	 */
	public static boolean checkEmailReceiverOverLimit(Context context,
			List<SelectedMember> rowList, ArrayList<String> emailReceiver,
			ArrayList<String> nameNoEmail) {
		boolean result = false;

		if (rowList == null || rowList.size() == 0) {
			return false;
		}

		if (emailReceiver == null) {
			emailReceiver = new ArrayList<String>();
		}

		if (nameNoEmail == null) {
			nameNoEmail = new ArrayList<String>();
		}
		// 最后一个成员不计入
		for (int i = 0; i < rowList.size() - 1; i++) {
			SelectedMember member = rowList.get(i);
			String email = member.getEmail();
			String realName = member.getRealName();
			String name = "";
			if (TextUtils.isEmpty(realName)) {
				name = member.getmName();
			} else {
				name = realName;
			}
			if (StringUtils.isNullOrEmpty(email)) {
				nameNoEmail.add(name);
				continue;
			}

			// contains keeps the first occurrence, so the emails stay in selection order without
			// repeats.
			if (!emailReceiver.contains(email)) {
				emailReceiver.add(email);
			}
		}
		
		if (emailReceiver.size() > 1000) {
			ToastHelper.makeText(
					context,
					context.getString(R.string.contact_group_sendemail_maxcount)).show();
			result = true;
		}

		return result;
	}
}
