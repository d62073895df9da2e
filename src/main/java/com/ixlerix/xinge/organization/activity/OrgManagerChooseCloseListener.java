/*
 * Hides the activity's mask layout on any click of the view this is attached to.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class OrgManagerChooseCloseListener implements View.OnClickListener {

	final OrgManagerChooseActivity activity;
	
	OrgManagerChooseCloseListener(final OrgManagerChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.maskLayout.setVisibility(View.GONE);
	}
}
