/*
 * Closes the add-by-phone dialog and then finishes the screen, the same steps PhoneCloseListener
 * takes.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class PhoneCancelListener implements View.OnClickListener {
    final RosterAddByPhoneActivity activity;

    PhoneCancelListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        this.activity.finish();
    }
}
