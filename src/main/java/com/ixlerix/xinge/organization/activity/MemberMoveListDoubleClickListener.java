/*
 * On a double click, scrolls the move-target tree view back to its first row.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class MemberMoveListDoubleClickListener implements OnDoubleClickListener {
    final MemberMoveListActivity activity;

    MemberMoveListDoubleClickListener(MemberMoveListActivity activity) {
        this.activity = activity;
    }

    @Override // com.ixlerix.xinge.common.widget.OnDoubleClickListener
    public void onDoubleClick() {
        this.activity.nodeTreeView.setSelection(0);
    }
}
