/*
 * Handles the cancel button on the first create-organization step: it leaves check mode, shows the
 * add-group dialog, then refreshes the check-mode display.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CreateOrgStep1CancelClickListener implements View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1CancelClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkMode = false;
		activity.showAddGroupDialog();
		activity.updateCheckMode();
	}

}
