/*
 * Acts on the item picked in an organization's long-press popup. Item 0 deletes the organization
 * when pendingCount is non-zero, which OrgListItemLongClickListener sets only for organizations
 * with temp 101. Otherwise item 0 opens member editing for the first group that queryGroupsByPid
 * returns for 0. Item 1 toggles pinning and reloads the list.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.util.List;

class OrgPopupMenuListener implements OnPopupMenuItemClickListener {

	final Organization organization;
	final OrgListItemLongClickListener parentListener;

	OrgPopupMenuListener(OrgListItemLongClickListener parentListener,
			Organization organization) {
		this.parentListener = parentListener;
		this.organization = organization;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			if(parentListener.activity.pendingCount != 0) {
				OrganizationManager2.getInstance().deleteOrg(parentListener.activity.context, organization.getOrgid());
			} else {
				// groups.get(0) requires at least one group to be returned, or it throws.
				List<OrgGroup> groups = GroupDao.getInstance()
						.queryGroupsByPid(parentListener.activity.context,
								organization.getOrgid(), 0);
				AppNavigator.getInstance()
						.gotoOrgMemberEditActivity(
								parentListener.activity.context, groups.get(0));
			}

			break;
		case 1:
			// The pin state is changed first, and then a fresh OrgListLoadTask reloads the list so
			// the change shows.
			organization.changeTopMode(parentListener.activity.context);
			new OrgListLoadTask(parentListener.activity).execute(new Void[0]);
			break;
		default:
			break;
		}

	}

}
