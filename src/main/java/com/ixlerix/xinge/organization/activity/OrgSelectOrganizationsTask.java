/*
 * Loads each organization's root group in the background and shows them as the select screen's
 * top-level list. The background step wraps each root group from GroupDao in a new OrgListItem,
 * one per organization, in query order. The UI step syncs the items with already selected nodes
 * and refills groupItems. When a topic is being created, it also auto-selects the group whose id
 * matches XingeApplication.pendingCount.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.ArrayList;
import java.util.List;

/**
* 
* 
* 
* 后台加载组织机构树
* 
* 
*
*/
class OrgSelectOrganizationsTask extends AsyncTask {

	final OrganizationSelectActivity activity;

	OrgSelectOrganizationsTask(OrganizationSelectActivity activity) {
		this.activity = activity;
	}
	
	protected List<OrgListItem> loadOrganizations(Void ... params) {
		// A task cancelled before it starts returns null, which showOrganizations ignores.
		List<OrgListItem> item = null;
		if (!isCancelled()) {
			List<Organization> orgs = OrganizationDao.queryOrganizations(activity.context);
			item = new ArrayList<OrgListItem>();
			for (int i = 0; i < orgs.size(); ++i) {
				OrgGroup rootGroup = GroupDao.getInstance(
						).queryRootGroupIdByOrgId(activity.context, orgs.get(i).getOrgid());
				OrgListItem orgListItem = new OrgListItem();
				orgListItem.setGroup(rootGroup);
				item.add(orgListItem);
			}
		}
		return item;
	}
	
	protected void showOrganizations(List<OrgListItem> results) {
		super.onPostExecute(results);
		if(!isCancelled() && results != null) {
			// Selection is synced onto the new items before they replace groupItems.
			activity.syncSelectedNodes(results);
			activity.groupItems.clear();
			activity.groupItems.addAll(results);
			activity.groupAdapter.notifyDataSetChanged();
			// pendingCount holds a group id to preselect; it is cleared on a match so the
			// preselection happens once, and a pending id with no match stays set.
			if(activity.createTopic && XingeApplication.pendingCount != 0) {
				for(OrgListItem item : results) {
					if(item.getGroup().getId() == XingeApplication.pendingCount) {
						XingeApplication.pendingCount = 0;
						item.setChecked(true);
						activity.onGroupSelected(results.indexOf(item), item, true);
						break;
					}
				}
			}
			// Exactly one of the list and the empty stub is shown; the content container is hidden
			// in both cases.
			if(activity.groupItems.size() > 0) {
				activity.emptyStub.setVisibility(View.GONE);
				activity.contentContainer.setVisibility(View.GONE);
				activity.groupListView.setVisibility(View.VISIBLE);
			} else {
				activity.groupListView.setVisibility(View.GONE);
				activity.contentContainer.setVisibility(View.GONE);
				activity.emptyStub.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadOrganizations((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showOrganizations((List<OrgListItem>) result);
	}
}
