/*
 * Handles a tap on the right-hand drawable of the mobile number field by setting the field's text
 * to an empty string.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class MobileInputClearClickListener implements RightDrawableClickListener {

    MobileInputClearClickListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void onRightDrawableClick() {
        activity.mobileInput.setText("");
    }

}
