/*
 * Clears the search field when its right-side drawable is tapped. Setting the text to "" also
 * fires any TextWatcher on that field, so the search filter reruns.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearTextListener implements RightDrawableClickListener {
    final CreateRoomActivity activity;

    ClearTextListener(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEditText.setText("");
    }
}
