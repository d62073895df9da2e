/*
 * Closes the tips dialog held by the mixed select activity; the field is read when clicked, so it
 * must be assigned first.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final GroupMemMixedSelectActivity activity;

	DismissDialogClickListener(GroupMemMixedSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tipsDialog.dismiss();
	}

}
