/*
 * Resets the mixed group and member select activity's search field so it holds no text when its
 * right-side drawable is tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearSearchListener implements RightDrawableClickListener {
	final GroupMemMixedSelectActivity activity;

	ClearSearchListener(GroupMemMixedSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		activity.searchEditText.setText("");
	}

}
