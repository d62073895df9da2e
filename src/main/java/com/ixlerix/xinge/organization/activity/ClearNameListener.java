/*
 * Handles a tap on the right-hand drawable of an edit field by emptying the activity's mobileEdit
 * field. Nothing else on the screen changes.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearNameListener implements RightDrawableClickListener {

	final MemberAddMobileNameActivity activity;

	ClearNameListener(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRightDrawableClick() {
		activity.mobileEdit.setText("");
	}

}
