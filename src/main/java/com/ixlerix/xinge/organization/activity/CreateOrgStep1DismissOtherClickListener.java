/*
 * Closes the create-organization activity's progress dialog on click, doing the same as
 * CreateOrgStep1DismissClickListener and changing nothing else.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CreateOrgStep1DismissOtherClickListener implements
		View.OnClickListener {

	final CreateOrgStep1Activity activity;

	CreateOrgStep1DismissOtherClickListener(CreateOrgStep1Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}

}
