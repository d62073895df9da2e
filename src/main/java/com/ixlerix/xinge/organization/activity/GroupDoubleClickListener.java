/*
 * Double-click handler that scrolls the activity's member list back to its first row by selecting
 * position zero.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class GroupDoubleClickListener implements OnDoubleClickListener {
    final GroupManagerListActivity activity;

    GroupDoubleClickListener(GroupManagerListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDoubleClick() {
        activity.memberListView.setSelection(0);
    }
}
