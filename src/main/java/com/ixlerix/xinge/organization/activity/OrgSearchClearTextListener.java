/*
 * Empties the organization search box when the clear icon on its right edge is tapped, by setting
 * its text to an empty string.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

/**
 * 
 * 
 * 
 * 组织搜索编辑框中的清除按钮点击监听器
 * 
 * 
 *
 */
class OrgSearchClearTextListener implements RightDrawableClickListener {

	final OrganizationSearchListActivity activity;

	OrgSearchClearTextListener(OrganizationSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
	}

}
