/*
 * Closes the create-organization activity's progress dialog when its view is clicked, which
 * requires that dialog to exist already.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CreateOrgStep1DismissClickListener implements View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1DismissClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}

}
