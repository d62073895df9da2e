/*
 * Neutral-button listener for the string variant of DialogFactory's OK-only alert. A tap dismisses
 * the dialog passed to onClick, not the factory's shared dialog field.
 */
package com.ixlerix.xinge.common.dialog;

import android.content.DialogInterface;

class AlertOkStrListener implements DialogInterface.OnClickListener {
    final DialogFactory factory;

    AlertOkStrListener(final DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
