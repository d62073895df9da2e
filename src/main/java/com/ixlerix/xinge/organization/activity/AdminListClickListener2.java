/*
 * Click handler that closes the owning activity's dialog and then opens the admin list screen for
 * the organization of that activity's current group.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.cms.AppNavigator;

class AdminListClickListener2 implements View.OnClickListener {
	final GroupManagerListActivity activity;

	AdminListClickListener2(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        activity.dialog.dismiss();
		AppNavigator.getInstance().gotoAdminListActivity(activity.context,
				activity.group.getOrgId());
	}
}
