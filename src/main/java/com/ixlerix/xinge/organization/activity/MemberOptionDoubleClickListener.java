/*
 * On a double click, scrolls the member option list back to its first row.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class MemberOptionDoubleClickListener implements OnDoubleClickListener {
    final MemberOptionActivity activity;

    MemberOptionDoubleClickListener(MemberOptionActivity activity) {
        this.activity = activity;
    }

    @Override // com.ixlerix.xinge.common.widget.OnDoubleClickListener
    public void onDoubleClick() {
        this.activity.memberList.setSelection(0);
    }
}
