/*
 * Empties the RosterListSearchActivity search box when the field's right-hand drawable is clicked,
 * which clears the current keyword.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SearchClearListener2 implements RightDrawableClickListener{
	final RosterListSearchActivity activity;
	SearchClearListener2(RosterListSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
		
	}
	
}
