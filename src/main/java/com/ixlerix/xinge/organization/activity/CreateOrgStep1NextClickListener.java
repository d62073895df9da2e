/*
 * Forwards each click to CreateOrgStep1Activity.deleteSelected, with no checks or state changes of
 * its own.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CreateOrgStep1NextClickListener implements View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1NextClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.deleteSelected();
	}

}
