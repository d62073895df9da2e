/*
 * Dismisses ForwardActivity's current dialog when clicked and does nothing else, so nothing is
 * sent.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ForwardCancelListener implements View.OnClickListener {
    final ForwardActivity activity;

    ForwardCancelListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
