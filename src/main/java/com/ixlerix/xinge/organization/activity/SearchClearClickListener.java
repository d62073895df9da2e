/*
 * Empties the group search screen's search field when the icon drawn on its right is tapped.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SearchClearClickListener implements RightDrawableClickListener {

    final GroupSearchSelectActivity activity;

    SearchClearClickListener(GroupSearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEditText.setText("");
    }
}
