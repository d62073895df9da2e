/*
 * Closes the picker dialog and leaves the calendar, the text views and schedule state untouched.
 */
package com.ixlerix.xinge.common.widget;

import android.app.Dialog;
import android.view.View;

final class PickerCancelListener implements View.OnClickListener {
    final Dialog dialog;

    PickerCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
