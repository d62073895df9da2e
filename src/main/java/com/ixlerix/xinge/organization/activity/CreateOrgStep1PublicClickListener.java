/*
 * Puts the first create-organization step into check mode with everything marked selected; both
 * flags are set before updateCheckMode runs.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CreateOrgStep1PublicClickListener implements View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1PublicClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkMode = true;
		activity.allSelected = true;
		activity.updateCheckMode();
	}

}
