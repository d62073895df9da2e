package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A click on a menu row closes the menu and runs the row's own listener.
 */
class OnCustomDialogItemClick implements View.OnClickListener {
    final CustomDialogItem item;
    final Dialog dialog;

    OnCustomDialogItemClick(CustomDialogItem item, Dialog dialog) {
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        item.getListener().onClick(v);
    }
}
