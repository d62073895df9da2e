/*
 * Clears the mode-select screen's search field when the icon on its right is tapped, by setting
 * its text to an empty string.
 */
package com.ixlerix.xinge.organization.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ModeSelectClearClickListener implements RightDrawableClickListener {

    final GroupMemModeSelectActivity activity;

    ModeSelectClearClickListener(GroupMemModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEditText.setText("");
    }
}
