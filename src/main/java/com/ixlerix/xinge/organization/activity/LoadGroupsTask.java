/*
 * Loads the child groups and members of the activity's current group off the UI thread and puts
 * them into the activity's list. doInBackground delegates to loadGroups, and onPostExecute passes
 * the result to showGroups on the UI thread, which replaces the contents of the shared item list
 * and refreshes the adapter.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.List;

class LoadGroupsTask extends AsyncTask<Void, Void, List<OrgListItem>>{
	final GroupManagerListActivity activity;

	LoadGroupsTask(GroupManagerListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Asks OrganizationManager for the children of the current group, keyed by its organization id
	 * and its own group id.
	 */
	protected List<OrgListItem> loadGroups(Void...params){
		List<OrgListItem> list = OrganizationManager.getInstance()
				.getChildGroupAndMember(activity.getApplicationContext(),
						activity.group.getOrgId(),
						activity.group.getId());
		return list;
	}
	
	protected void showGroups(List<OrgListItem> resultList){
		super.onPostExecute(resultList);
		// The list is refilled in place rather than replaced, so every holder of
		// activity.listItems sees the new items.
		activity.listItems.clear();
		activity.listItems.addAll(resultList);
		activity.memberAdapter.notifyDataSetChanged();
		if(resultList != null && resultList.size() >= 0){
			activity.setAddIconVisibility(View.VISIBLE);
		}else{
			activity.memberListView.setDivider(null);
			activity.setAddIconVisibility(View.GONE);
		}
	}

	@Override
	protected List<OrgListItem> doInBackground(Void... params) {
		return loadGroups(params);
	}

	@Override
	protected void onPostExecute(List<OrgListItem> resultList) {
		showGroups(resultList);
	}
}
