/*
 * Clears every invitation on click: it deletes them through InvitedGroupDao, empties the in-memory
 * list and redraws the adapter, so the database, list and screen stay in step.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;

class OrgMyNewClearInvitesClickListener implements View.OnClickListener {

	final OrganizationMyNewActivity activity;

	OrgMyNewClearInvitesClickListener(OrganizationMyNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InvitedGroupDao.delete(activity.context);
		activity.invitedGroups.clear();
		activity.invitedAdapter.notifyDataSetChanged();
	}

}
