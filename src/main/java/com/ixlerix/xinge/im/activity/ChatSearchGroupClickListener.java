/*
 * Group click listener for the chat search list. It always returns false, so the
 * ExpandableListView keeps its default expand and collapse behaviour for every group.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.ExpandableListView;

class ChatSearchGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ChatSearchListActivity activity;

    ChatSearchGroupClickListener(ChatSearchListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
	

}
