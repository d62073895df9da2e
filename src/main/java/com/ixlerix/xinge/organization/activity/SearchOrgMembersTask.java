/*
 * Loads or searches the organization's members in the background and shows them in the
 * add-from-org list. With an empty search box, a non-admin who is in the org gets the hint members
 * and everyone else gets all members. Any text runs a keyword search instead. The isInOrg flag
 * comes from group membership when the activity has a group. With no group it comes from the
 * friend roster, and invited members are dropped.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

class SearchOrgMembersTask extends AsyncTask<Void, Void, List<OrgMember>> {

	final MemberAddFromOrgActivity activity;

	SearchOrgMembersTask(MemberAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected List<OrgMember> doInBackground(Void... arg0) {

		String keyWord = "";

		if (activity.searchEdit == null) {
			keyWord = "";
		} else {
			keyWord = activity.searchEdit.getText().toString();
		}

		List<OrgMember> orgMembers;
		if (StringUtils.isNullOrEmpty(keyWord)) {
			if(!activity.isAdmin && activity.isInOrg){
				orgMembers = OrganizationManager.getInstance()
						.getHintOrgMember(activity.context, activity.orgId);
			}else{
				orgMembers = OrganizationManager.getInstance().getOrgMember(activity.context,
						activity.orgId);
			}
			
		} else {
			// A fresh OrgGroup with only the org id set is passed to the search.
			OrgGroup orgGroup = new OrgGroup();
			orgGroup.setOrgId(activity.orgId);
			orgMembers = OrganizationManager.getInstance().seachOrgMember(activity.getApplicationContext(),
					orgGroup, keyWord);
		}

		if (activity.group != null) {

			List<OrgMember> orgUsers = MemberDao.getInstance().queryMemberFromGroup(activity.context,
					activity.orgId,
					activity.group.getId());
			for (OrgMember member : orgMembers) {
				// contains relies on OrgMember equality, so a member counts as in the group only
				// when the group query returns an equal object.
				member.setIsInOrg(orgUsers.contains(member));
			}

		} else {

			List<OrgMember> inviteMembers = new ArrayList<OrgMember>();
			for (OrgMember member : orgMembers) {

				// Members with a non-zero invite id are collected here and removed after the loop,
				// which avoids changing the list while iterating it.
				if (member.getInviteId() != 0) {
					inviteMembers.add(member);
					continue;
				}

				if (ImDbFacade
						.isMyFriendByUid(member.getUid() + "")) {

					member.setIsInOrg(true);
				} else {
					member.setIsInOrg(false);
				}
			}
			
			if(inviteMembers.size() > 0)
				orgMembers.removeAll(inviteMembers);

		}

		return orgMembers;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(List<OrgMember> orgMembers) {
		showMembers(orgMembers);
	}

	protected void showMembers(List<OrgMember> orgMembers) {
		super.onPostExecute(orgMembers);
		// The same list object is kept and refilled, so an existing adapter receives that list
		// through setDatas.
		activity.members.clear();
		activity.members.addAll(orgMembers);

		if (activity.adapter != null) {
			activity.adapter.setDatas(activity.members);
		} else {
			activity.setupAdapter(activity.members);
		}
		
		activity.adapter.notifyDataSetChanged();
		activity.stubView.setVisibility(View.GONE);
		
		if (activity.members.size() > 0) {
			activity.listView.showIndexBar();
			activity.hintText.setVisibility(View.GONE);
		} else {
			activity.listView.hideIndexBar();
			activity.hintText.setVisibility(View.VISIBLE);
			activity.listView.setDivider(null);
			activity.listView.setDividerHeight(0);
		}
	}

}
