/*
 * Dismisses the tip dialog that SelectionCheckListener stored on its adapter when the listened
 * view is clicked.
 */
package com.ixlerix.xinge.organization.adapter;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SelectionCheckListener outer;

    DialogDismissListener(SelectionCheckListener outer){
        this.outer = outer;
    }
    @Override
    public void onClick(View v) {
        outer.adapter.dialog.dismiss();
    }
}
