/*
 * Tap handler for the right-hand drawable of SetPasswordActivity's password field; it sets the
 * field's text to empty.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SetPasswordClearClickListener implements RightDrawableClickListener {

    SetPasswordClearClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    private SetPasswordActivity activity;

    @Override
    public void onRightDrawableClick() {
        activity.pwdEditText.setText("");
    }

}
