/*
 * Hides the activity's mask layout on click by setting it to GONE, so it also stops taking layout
 * space.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class OrgMyNewHideTipClickListener implements View.OnClickListener {

	final OrganizationMyNewActivity activity;

	OrgMyNewHideTipClickListener(OrganizationMyNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.maskLayout.setVisibility(View.GONE);
	}

}
