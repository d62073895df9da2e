/*
 * Search screen over the organization structure. The search box's text watcher, clear icon and
 * cancel text use helper classes built with this activity, and results is the list shared with
 * OrganizationListSearchAdapter. Tapping a result dispatches on its type: an organization opens
 * the group page, a group opens GroupShowListActivity with "tag_group", the new-group placeholder
 * opens the invitation list, and a member opens a member card. The optional "group" extra supplies
 * the group for members with no invite id. A static helper removes repeated members by uid.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrganizationListSearchAdapter;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSearchListActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener{

	ScrollListView listView = null;
	OrganizationListSearchAdapter searchAdapter;
	/**
	 * Shared with searchAdapter through setDatas, so changing it and notifying the adapter
	 * refreshes the list.
	 */
	List<OrgListItem> results = new ArrayList<OrgListItem>();
	ExEditText searchEdit;
	TextView headerTitle;
	private TextView cancelText;
	private IXingeConnect xingeConnect = null;
	private int headerCount;
	OrgSearchTask searchHelper = null;
	/**
	 * Null when the intent carries no extras or no "group" extra; member clicks then look up the
	 * group.
	 */
	OrgGroup group;
	
	private void initViews(){
		listView = (ScrollListView)findViewById(R.id.listView_org);
		listView.DisableListViewScroll();
		listView.hideIndexBar();
		searchAdapter = new OrganizationListSearchAdapter(context);
		searchAdapter.setDatas(results);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);
		
		//header
		searchEdit = (ExEditText)findViewById(R.id.organization_search_edit);
		cancelText = (TextView)findViewById(R.id.organization_search_group_cancel);
		cancelText.setOnClickListener(new OrgSearchCloseClickListener(this));
		headerTitle = (TextView)findViewById(R.id.header_text);

		//删除搜索。
		searchEdit.setRightDrawableOnClickListener(new OrgSearchClearTextListener(this));
		//搜索框改变后的监听
		searchEdit.addTextChangedListener(new OrgSearchTextWatcher2(this));
		listView.setAdapter(searchAdapter);
		// Read after setAdapter and subtracted from click positions, so positions index into
		// results.
		headerCount = listView.getHeaderViewsCount();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b != null){
			group = (OrgGroup)b.get("group");
		}
		setContentViewBase(R.layout.activity_organization_list_header, 0, R.string.general_member_orgstructure);
		// Replaces the default entry animation with the search slide-in while the previous screen
		// holds still.
		overridePendingTransition(R.anim.anim_search_list, R.anim.anim_hold);
		initViews();
		systemTitle.setListViewToTop(listView);
		// Assigned in onCreate, which runs before onResume, where it is registered.
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == listView){
			int i = position - headerCount;
			OrgListItem item = results.get(i);
			// Read for every type but only used in the member branch.
			OrgMember member = item.getMember();
			if(item.getType() == OperationType.ORG.value){
				Organization org = item.getOrganization();
				AppNavigator.getInstance().gotoGroupShowActivity(context, org.getOrgid());
			}else if(item.getType() == OperationType.GROUP.value){
				//跳转部门。
				OrgGroup g = item.getGroup();
				Intent intent = new Intent(context, GroupShowListActivity.class);
				intent.putExtra("tag_group", g);
				startActivity(intent);
			}else if(item.getType() == OperationType.ORG_NEW_GROUP.value){
				//新建部门。
				Intent intent = new Intent(context, OrganizationMyNewActivity.class);
				PreviewLauncher.startPreviewActivity(context, intent);
			}else if(item.getType() == OperationType.MEMBER.value || item.getType() == OperationType.INVITEDMEMBER.value){
				//已知用户名片
				OrgGroup findGroup = null;
				// The given group is used only for members whose invite id is 0. For example, with
				// a group extra and invite id 0 that group is used, while a non-zero invite id
				// goes through getGroupByMemberInfo.
				if(group != null && member.getInviteId() == 0){
					findGroup = group;
				}else{
					//根据成员找到分组。
					findGroup = OrganizationManager.getInstance().getGroupByMemberInfo(context, member);
				}				
				AppNavigator.getInstance().gotoMemberCardActivity(context, "group_known", findGroup, member, "look");
			}
		}
	}
	
	@Override
	protected void onPause() {
		if(xingeConnect != null){
			// Removed before super.onPause, mirroring the add after super.onResume.
			xingeConnect.removeServiceListener(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(searchEdit != null){
			searchEdit.clearFocus();
		}
		if(xingeConnect != null){
			xingeConnect.addServiceListener(this);
		}
		
	}

	/** Drops the later entries of a member (same uid) who stands in the list more than once. */
	public static void filterDumpMember(java.util.List<com.ixlerix.xinge.model.OrgMember> members) {
		// Set.add returns false for a uid already seen, so the first entry for a uid stays. For
		// example, uids [5, 7, 5] become [5, 7].
		java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
		for (java.util.Iterator<com.ixlerix.xinge.model.OrgMember> it = members.iterator(); it.hasNext();) {
			if (!seen.add(it.next().getUid())) {
				// Removes through the iterator, so the list must support removal and is changed in
				// place.
				it.remove();
			}
		}
	}
}
