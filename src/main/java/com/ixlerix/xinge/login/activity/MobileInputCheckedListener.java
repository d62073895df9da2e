/*
 * Keeps the next button of the mobile-input screen in step with a check box, so the button is
 * enabled exactly while the box is checked.
 */
package com.ixlerix.xinge.login.activity;

import android.widget.CompoundButton;

class MobileInputCheckedListener implements CompoundButton.OnCheckedChangeListener {

    MobileInputCheckedListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setEnabled(true);
        }
    }

}
