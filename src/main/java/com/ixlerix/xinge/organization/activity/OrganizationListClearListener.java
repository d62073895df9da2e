/*
 * Empties the organization search field when the right-side drawable on it is tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class OrganizationListClearListener implements RightDrawableClickListener {

	final OrganizationListActivity activity;
	
	OrganizationListClearListener(final OrganizationListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");			
	}
}
