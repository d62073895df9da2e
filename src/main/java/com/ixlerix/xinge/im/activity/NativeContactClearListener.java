/*
 * Empties the contact search box when its right-side delete icon is tapped. setText notifies any
 * TextWatcher on the box, just as a typed edit would.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class NativeContactClearListener implements RightDrawableClickListener {
    final RosterAddFromNativeContactActivity activity;

    NativeContactClearListener(RosterAddFromNativeContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        this.activity.searchEdit.setText("");
    }
}
