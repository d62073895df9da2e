/*
 * Empties the name field when its delete icon is tapped. setText notifies any TextWatcher attached
 * to the field.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class UidClearListener implements RightDrawableClickListener {
    final RosterAddByPhoneActivity activity;

    UidClearListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        this.activity.nameEdit.setText("");
    }
}
