/*
 * Closes the group manager activity's dialog when clicked, then opens the admin list for the
 * current group's organization through AppNavigator.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.cms.AppNavigator;

class AdminListClickListener implements View.OnClickListener {
	final GroupManagerListActivity activity;

	AdminListClickListener(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		AppNavigator.getInstance().gotoAdminListActivity(activity.context,
				activity.group.getOrgId());
	}

}
