/*
 * Clears ForwardActivity's search box when its right-side drawable is tapped; the emptied text
 * then reaches any text watcher attached to that box.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearTextDrawableListener implements RightDrawableClickListener {
    final ForwardActivity activity;

    ClearTextDrawableListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEdit.setText("");
    }
}
