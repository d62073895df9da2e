/*
 * Click handler that only closes the group manager activity's dialog, reading the dialog field at
 * the moment of the click.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final GroupManagerListActivity activity;

	DismissClickListener(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
