/*
 * Back-button handler for the add-from-friends screen. It either submits the chosen members or
 * finishes with result code 0, depending on the activity's flags field.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MemberAddFromFriendsActivity activity;

	BackClickListener(final MemberAddFromFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// mode 2 submits the selection, any other mode just leaves
		if (activity.flags == 2) {
			activity.submitMembers();
		} else {
			activity.setResultAndFinish(0);
			activity.finish();
		}
	}
}
