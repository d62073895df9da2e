/*
 * Click handler that asks the organization manager to delete the activity's current group by its
 * id, without dismissing a dialog or asking for confirmation.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.organization.OrganizationManager2;

class GroupDeleteClickListener implements View.OnClickListener {
	final GroupManagerListActivity activity;

	GroupDeleteClickListener(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OrganizationManager2.getInstance().deleteSingleGroup(activity.context, activity.group.getId());
	}
}
