/*
 * On a double click, scrolls the mode-select member list back to its first row by selecting
 * position 0.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class ModeSelectDoubleClickListener implements OnDoubleClickListener {

    final GroupMemModeSelectActivity activity;

    ModeSelectDoubleClickListener(GroupMemModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDoubleClick() {
        activity.memberListView.setSelection(0);
    }
}
