/*
 * Cancel button of the resend dialog; it closes whichever dialog the shared DialogFactory holds
 * when tapped.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

class ResendDismissListener implements View.OnClickListener {
    final DialogFactory factory;

    ResendDismissListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
    }
}
