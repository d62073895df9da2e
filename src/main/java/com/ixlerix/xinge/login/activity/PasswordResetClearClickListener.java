/*
 * Tap handler for the right-hand drawable of the password reset field; it replaces the field's
 * text with an empty string.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class PasswordResetClearClickListener implements RightDrawableClickListener {

    PasswordResetClearClickListener(PasswordResetActivity activity) {
        this.activity = activity;
    }

    private PasswordResetActivity activity;

    @Override
    public void onRightDrawableClick() {
        activity.passwordInput.setText("");
    }

}
