/*
 * Cancel button of the invite dialog. It closes the dialog and then finishes the activity, so
 * cancelling also leaves the add-by-mobile screen.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

	final MemberAddMobileNameActivity activity;

	DialogCancelListener(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.inviteDialog.dismiss();
		activity.finish();
	}

}
