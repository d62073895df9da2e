/*
 * Handles the add-member button on the first create-organization step: it leaves check mode,
 * refreshes the check-mode display, then opens the add-member screen for the activity's group.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.cms.AppNavigator;

class CreateOrgStep1AddMemberClickListener implements View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1AddMemberClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkMode = false;
		activity.updateCheckMode();
		AppNavigator.getInstance().gotoOrgAddMemberActivity(activity.context, activity.group, 1, 1);
	}

}
