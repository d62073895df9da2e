/*
 * The delete-icon handler that PhoneFocusListener installs on focus. It reaches the phone field
 * through that listener's activity and empties it.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class PhoneFocusClearListener implements RightDrawableClickListener {
    final PhoneFocusListener owner;

    PhoneFocusClearListener(PhoneFocusListener l) {
        this.owner = l;
    }

    @Override
    public void onRightDrawableClick() {
        this.owner.activity.phoneEdit.setText("");
    }
}
