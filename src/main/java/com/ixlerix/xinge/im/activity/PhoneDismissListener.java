/*
 * Dismisses the add-by-phone dialog but keeps the activity open, unlike the cancel and close
 * listeners.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class PhoneDismissListener implements View.OnClickListener {
    final RosterAddByPhoneActivity activity;

    PhoneDismissListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
