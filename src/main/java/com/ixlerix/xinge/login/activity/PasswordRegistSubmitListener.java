/*
 * Handles the next button of the registration password screen.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.ixlerix.xinge.R;

class PasswordRegistSubmitListener implements View.OnClickListener {

    PasswordRegistSubmitListener(PasswordRegistActivity activity) {
        this.activity = activity;
    }

    private PasswordRegistActivity activity;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.password_next:
            String currPassword = activity.passwordInput.getText().toString();// 输入框中的密码
            if (null != currPassword) {// 输入框中的密码与原有的密码不同
                // If the typed text differs from the stored password, only resetPwd runs; for
                // example, stored "abc" and typed "abd" skips the rule check.
                if (!currPassword.equals(activity.password)) {
                    activity.resetPwd();
                    return;
                }
            }
            // Only a matching password is checked against the rules before moving on to name
            // input.
            if (activity.checkPwdRule()) {
                activity.gotoLoginNameInputRegist();
            }
            break;
        default:
            break;
        }

    }

}
