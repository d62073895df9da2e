/*
 * Only button of the revoke notice; it closes whichever dialog the shared DialogFactory holds when
 * tapped.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;

class RevokeDismissListener implements View.OnClickListener {
    final DialogFactory factory;

    RevokeDismissListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
    }
}
