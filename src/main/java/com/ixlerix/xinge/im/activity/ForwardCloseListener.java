/*
 * Closes ForwardActivity's dialog on click; unlike the confirm and send listeners, it triggers no
 * send afterwards.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ForwardCloseListener implements View.OnClickListener {
    final ForwardActivity activity;

    ForwardCloseListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
