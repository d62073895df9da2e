/*
 * Click listener for the forget-password code screen: a click opens the activity's code keyboard,
 * and does nothing while that keyboard is null.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdKeyboardClickListener2 implements View.OnClickListener {

    ForgetPwdKeyboardClickListener2(ForgetPwdCodeInputActivity activity) {
        this.activity = activity;
    }

    private ForgetPwdCodeInputActivity activity;

    @Override
    public void onClick(View v) {
        if (null != activity.codeKeyboard)
            activity.codeKeyboard.showKeyboard();
    }
}
