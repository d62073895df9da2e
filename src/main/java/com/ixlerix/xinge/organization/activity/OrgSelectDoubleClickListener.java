/*
 * On a double tap, scrolls the select screen's group list back to its first row by selecting
 * position 0.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class OrgSelectDoubleClickListener implements OnDoubleClickListener {

	final OrganizationSelectActivity activity;

	OrgSelectDoubleClickListener(OrganizationSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDoubleClick() {
		activity.groupListView.setSelection(0);
	}

}
