/*
 * Scrolls the member list back to its first row when a double click is reported.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class OrgMemberEditDoubleClickListener implements OnDoubleClickListener {

	final OrgMemberEditActivity activity;
	
	OrgMemberEditDoubleClickListener(final OrgMemberEditActivity activity){
		this.activity = activity;
	}
	
	
    @Override
    public void onDoubleClick() {
      activity.listView.setSelection(0);			
    }
}
