/*
 * The delete-icon handler that UidFocusListener installs on focus. It reaches the name field
 * through that listener's activity and empties it.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class UidFocusClearListener implements RightDrawableClickListener {
    final UidFocusListener owner;

    UidFocusClearListener(UidFocusListener l) {
        this.owner = l;
    }

    @Override
    public void onRightDrawableClick() {
        this.owner.activity.nameEdit.setText("");
    }
}
