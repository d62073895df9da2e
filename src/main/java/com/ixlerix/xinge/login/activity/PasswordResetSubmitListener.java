/*
 * Handles the next button of the password reset screen, in the same order as the registration
 * version but ending in gotoLoginNameInput.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.ixlerix.xinge.R;

class PasswordResetSubmitListener implements View.OnClickListener {

    PasswordResetSubmitListener(PasswordResetActivity activity) {
        this.activity = activity;
    }

    private PasswordResetActivity activity;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.password_next:
            String currPassword = activity.passwordInput.getText().toString();
            if (null != currPassword) {
                // Text that differs from the stored password triggers resetPwd and returns before
                // any rule check.
                if (!currPassword.equals(activity.password)) {
                    activity.resetPwd();
                    return;
                }
            }
            // A matching password must also pass checkPwdRule before the flow moves on.
            if (activity.checkPwdRule()) {
                activity.gotoLoginNameInput();
            }
            break;
        default:
            break;
        }

    }

}
