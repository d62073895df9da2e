/*
 * Empties the phone field when its delete icon is tapped. setText notifies any TextWatcher
 * attached to the field.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class PhoneClearListener implements RightDrawableClickListener {
    final RosterAddByPhoneActivity activity;

    PhoneClearListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        this.activity.phoneEdit.setText("");
    }
}
