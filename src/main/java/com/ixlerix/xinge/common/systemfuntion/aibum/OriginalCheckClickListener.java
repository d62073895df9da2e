/*
 * Flips the original-size checkbox on each click. setChecked notifies any change listener on that
 * checkbox, so the visible effect comes from that listener.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.view.View;

class OriginalCheckClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    OriginalCheckClickListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.originalCheckBox.isChecked()) {
            activity.originalCheckBox.setChecked(false);
        } else {
            activity.originalCheckBox.setChecked(true);
        }

    }
}
