/*
 * Clears the member search field when its right-side drawable is tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class OrgMemberEditClearListener implements RightDrawableClickListener {

	final OrgMemberEditActivity activity;
	
	OrgMemberEditClearListener(final OrgMemberEditActivity activity){
		this.activity = activity;
	}

    @Override
    public void onRightDrawableClick() {
      activity.searchEdit.setText("");			
    }
}
