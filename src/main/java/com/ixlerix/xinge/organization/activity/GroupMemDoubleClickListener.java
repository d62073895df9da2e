/*
 * Double-tapping the title scrolls the mixed select activity's list back to its first row by
 * selecting position zero.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class GroupMemDoubleClickListener implements OnDoubleClickListener {
	final GroupMemMixedSelectActivity activity;

	GroupMemDoubleClickListener(GroupMemMixedSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClick() {
		activity.listView.setSelection(0);
	}

}
