/*
 * Lets a tap on the row around the checkbox flip it; toggle goes through setChecked, so the
 * checkbox's own checked-change listener still records the choice.
 */
package com.ixlerix.xinge.receiver;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {
    final CallStatePopup overlay;

    final CheckBox checkBox;

    CheckBoxToggleListener(CallStatePopup overlay, CheckBox checkBox) {
        this.overlay = overlay;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
