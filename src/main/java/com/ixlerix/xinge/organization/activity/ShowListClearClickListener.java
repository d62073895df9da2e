/*
 * Empties the group list screen's searchEdit field when the icon on its right side is tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ShowListClearClickListener implements RightDrawableClickListener {

    final GroupShowListActivity activity;

    ShowListClearClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEdit.setText("");
    }
}
