/*
 * Click handler for the password-entry screen: the next button starts a login thread, and the
 * forget-password link asks the activity to request a reset.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class PwdInputClickListener implements View.OnClickListener {

    PwdInputClickListener(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public void onClick(View v) {
        // An offline device sees only the network error, and nothing else runs.
        if (!NetworkUtils.isConnected(activity.getApplicationContext())) {
            activity.progressDialog.makeText(R.drawable.icon, activity.getString(R.string.exception_network_error));
            return;
        }
        switch (v.getId()) {
        case R.id.bt_next:
            if (activity.checkInputNotEmpty()) {
                activity.showDialog();
                // This toast does not stop the flow; the login thread is still started below.
                if ("".equals(activity.inputEditText.getText().toString())) {
                    ToastHelper.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.regist_input_verfication_code_hint)).show();
                }
                // The thread is stored in forwardTask, and PwdInputHandler interrupts it on
                // message 2 if it is still alive.
                activity.forwardTask = new PwdLoginThread(activity);
                activity.forwardTask.start();
            }
            break;
        case R.id.tv_get_pwd:
            activity.requestForgetPwd();
            break;
        default:
            break;
        }
    }

}
