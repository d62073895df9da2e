/*
 * Click listener for the set-password screen: the OK button calls the activity's resetPwd, and
 * clicks from any other view id are ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.ixlerix.xinge.R;

class SetPasswordSubmitListener implements android.view.View.OnClickListener {
    SetPasswordSubmitListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    private SetPasswordActivity activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_ok:
            activity.resetPwd();
            break;
        default:
            break;
        }
    }
}
