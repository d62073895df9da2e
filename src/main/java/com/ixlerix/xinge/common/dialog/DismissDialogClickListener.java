/*
 * Click listener that dismisses whichever dialog the shared DialogFactory holds when tapped;
 * createRegisterDialogNew uses it for its cancel button.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DialogFactory factory;

    DismissDialogClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
    }
}
