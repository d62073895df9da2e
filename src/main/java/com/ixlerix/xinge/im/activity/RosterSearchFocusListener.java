/*
 * Shows the search_cancel icon on the RosterListActivity search field when it gains focus while
 * holding text. Whenever focus leaves, the right drawable is removed. Gaining focus with empty
 * text leaves the drawable unchanged.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class RosterSearchFocusListener implements View.OnFocusChangeListener{
	
	final RosterListActivity activity;
	
	RosterSearchFocusListener(RosterListActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!StringUtils.isNullOrEmpty(activity.searchEdit.getText().toString())) {
				activity.searchEdit.setRightDrawable(null, activity.getApplication().getResources()
						.getDrawable(R.drawable.search_cancel));
			}
			
		} else {
			activity.searchEdit.setRightDrawable(null, null);
		}
		
	}
	
}
