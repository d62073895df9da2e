/*
 * Closes the organization select screen's tips dialog on click, leaving selection state untouched.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class OrgSelectDismissClickListener implements View.OnClickListener {

	final OrganizationSelectActivity activity;

	OrgSelectDismissClickListener(OrganizationSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.tipsDialog.dismiss();
	}

}
