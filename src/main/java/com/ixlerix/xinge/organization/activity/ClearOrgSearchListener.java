/*
 * Empties the org search box when the clear icon at its right edge is tapped. setText also fires
 * any text watchers attached to the field.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearOrgSearchListener implements RightDrawableClickListener {

	final MemberAddFromOrgActivity activity;

	ClearOrgSearchListener(MemberAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
	}

}
