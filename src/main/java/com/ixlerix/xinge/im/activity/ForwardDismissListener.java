package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Closes the forward dialog without sending anything.
 */
class ForwardDismissListener implements View.OnClickListener {
    final ForwardActivity activity;

    ForwardDismissListener(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
