/*
 * Empties the password field of the registration password screen when its right-hand drawable is
 * tapped.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class PasswordRegistClearClickListener implements RightDrawableClickListener {

    PasswordRegistClearClickListener(PasswordRegistActivity activity) {
        this.activity = activity;
    }

    private PasswordRegistActivity activity;

    @Override
    public void onRightDrawableClick() {
        // clear
        activity.passwordInput.setText("");
    }

}
