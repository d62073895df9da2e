/*
 * Click handler that only dismisses the dialog held by the given group manager list activity and
 * has no other effect.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final GroupManagerListActivity activity;

	CloseDialogClickListener(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
