/*
 * Empties the RosterListActivity search box when the right-hand drawable of that field is clicked.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class RosterSearchClearListener implements RightDrawableClickListener{
	final RosterListActivity activity;


	RosterSearchClearListener(RosterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
		
	}
	
}
