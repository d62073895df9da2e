/*
 * Screen that shows every department a person belongs to or is invited into, for a person passed
 * in as a MemberComplexTwo. A background task gathers department names from group memberships,
 * pending invitations sharing the person's mobile, or a comma-separated list handed over by the
 * card screen. It then binds the names to the list on the UI thread. An orgId of -1 means no
 * organization was given, so the person's own orgid is used instead.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.db.GroupMemberCursorManager;
import com.ixlerix.xinge.db.InvitedMemberCursorManager;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.manager.GroupManager;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.InvitedMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberComplexTwo;
import com.ixlerix.xinge.organization.adapter.DepartmentNameListAdapter;
import com.ixlerix.xinge.wiget.SystemTitle;

import java.util.ArrayList;
import java.util.List;

public class DepartmentNameListActivity extends IMServiceListenerBaseActivity {
	private ListView section_list_view = null;
	
	private List<String> departmentNames = null;
	
	public static final String DEPARTMENT = "department";
	
	private MemberComplexTwo memberComplexTwo;
	
	private DepartmentNameListAdapter adapter;
	private List<GroupMember> groupMembers;
	private List<InvitedMember> inviteMembers;
	private List<OrgMember> tempMembers;
	private List<InvitedMember> inviteMembersNotAdd;
	
	private IXingeConnect xingeConnect = null;
	
	private int orgId;
	
	private String departmentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewBase(R.layout.other_name_list, 3, R.string.main_organization);
		initView();
		// The intent must carry a MemberComplexTwo under DEPARTMENT, or the task fails when it
		// reads it. A missing "orgId" gives -1, and "carddepartment" is an optional
		// comma-separated list of names.
		memberComplexTwo =(MemberComplexTwo)getIntent().getSerializableExtra(DEPARTMENT);
		orgId = getIntent().getIntExtra("orgId", -1);
		departmentList = getIntent().getStringExtra("carddepartment");
		new LoadDataAsyncTask().execute();
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		systemTitle.setDoubleClickListener(new SystemTitle.DoubleClickListener() {
			@Override
			public void onDoubleClick() {
				section_list_view.setSelection(0);
			}
		});
	}

	private void initView() {
		section_list_view  = (ListView) findViewById(R.id.section_list_view);
	}
	
	/**
	 * Builds departmentNames off the UI thread. onPostExecute then binds the list to the view, so
	 * the list is never read before the task finishes.
	 */
	private class LoadDataAsyncTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground( Object... params ) {
			// A fresh list is made on each run, so names from an earlier load never carry over.
			departmentNames = new ArrayList<String>();
			OrgMember member = memberComplexTwo.getMember();
			InvitedMember inviteMember = memberComplexTwo.getInvitedMember();
			if(member !=null){
				// With no organization given, memberships are found by the member id. The
				// card-supplied list is used only when that query finds no rows.
				if(orgId == -1){
					groupMembers = GroupMemberCursorManager.getInstance().queryByMemeberId(mContext, member.getMid());
					if(groupMembers.size() == 0 && !Strings.isNullOrEmpty(departmentList)){
						// For example, "Sales,HR" becomes two entries, "Sales" and "HR", in that
						// order.
						String[] depart = departmentList.split(",");
						for (int i = 0; i < depart.length; ++i) {
							departmentNames.add(depart[i]);
						}
					}
					
				}else{
					// With an organization given, memberships are found by that organization and
					// the member's uid.
					groupMembers = GroupMemberCursorManager.getInstance().queryByOidUid(mContext, orgId, member.getUid());
					
				}
				for (GroupMember groupMember : groupMembers) {
					// Each membership row adds one name, so a person in two groups shows two
					// entries.
					String name = GroupManager.getInstance().getDepartment(mContext, groupMember.getGroupid());
					departmentNames.add(name);
				}
				// Pending invitations with the same mobile are added too, so a joined member also
				// shows departments they are only invited to.
				if(orgId == -1){
					inviteMembers = InvitedMemberCursorManager.getInstance().queryInvitedByOrgIdMobile(mContext, member.getOrgid(),member.getMobile());
				}else{
					inviteMembers = InvitedMemberCursorManager.getInstance().queryInvitedByOrgIdMobile(mContext, orgId, member.getMobile());
					
				}
				for (InvitedMember tempInviteMember : inviteMembers) {
					String name = GroupManager.getInstance().getDepartment(mContext, tempInviteMember.getGrpid());
					departmentNames.add(name);
				}
			
			}else{
				// For an invited person, a card-supplied list takes over completely, and no
				// database lookups run.
				if(!Strings.isNullOrEmpty(departmentList)){
					//跟名片层 传递department
					String[] depart = departmentList.split(",");
					for (int i = 0; i < depart.length; ++i) {
						departmentNames.add(depart[i]);
					}
					
				}else{
					// Looks for a joined member with the same mobile in the given or the invite's
					// organization.
					if(orgId == -1){
						tempMembers = MemberCursorManager.getInstance().queryMemberByOrgidMobile(mContext,inviteMember.getOrgid(), inviteMember.getMobile());
					}else{
						tempMembers = MemberCursorManager.getInstance().queryMemberByOrgidMobile(mContext, orgId, inviteMember.getMobile());
					}
					if(tempMembers != null && tempMembers.size() > 0){
						// Only the first matching member's memberships are used. This local list
						// is separate from the groupMembers field.
						List<GroupMember> groupMembers = GroupMemberCursorManager.getInstance().queryByMemeberId(mContext, tempMembers.get(0).getMid());
						for (GroupMember groupMember : groupMembers) {
							String name = GroupManager.getInstance().getDepartment(mContext, groupMember.getGroupid());
							departmentNames.add(name);
						}
					}
					// Invitations sharing the mobile add their groups' names after any membership
					// names.
					if(orgId == -1){
						inviteMembersNotAdd = InvitedMemberCursorManager.getInstance().queryInvitedByOrgIdMobile(mContext, inviteMember.getOrgid(), inviteMember.getMobile());
					}else{
						inviteMembersNotAdd = InvitedMemberCursorManager.getInstance().queryInvitedByOrgIdMobile(mContext, orgId, inviteMember.getMobile());
					}
					for (InvitedMember tempInviteMember : inviteMembersNotAdd) {
						
						String name = GroupManager.getInstance().getDepartment(mContext, tempInviteMember.getGrpid());
						departmentNames.add(name);
					}
				}
			}
			
			return null;
		}
		@Override
		protected void onPostExecute( Object result ) {
			super.onPostExecute(result);
			// A new adapter is built on each load and set on the list, replacing any earlier one.
			adapter =new DepartmentNameListAdapter(mContext);
			adapter.setDatas(departmentNames);
			section_list_view.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered while visible and removed in onPause, matching AdminListActivity.
		if (xingeConnect != null)
			xingeConnect.addServiceListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}
	
}
