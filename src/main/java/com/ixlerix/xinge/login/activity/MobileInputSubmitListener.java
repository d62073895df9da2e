/*
 * Checks the mobile number typed on the mobile-input screen and, if it passes, starts a
 * MobileVerifyThread to check it against the server. The network check comes first, so an offline
 * device gets only the network error whatever view was clicked. Only the next button acts, and
 * other view ids fall through.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Context;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.validate.Validator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class MobileInputSubmitListener implements View.OnClickListener {

    MobileInputSubmitListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-private because MobileVerifyThread reads the activity through this listener.
     */
    final MobileInputActivity activity;

    @Override
    public void onClick(View v) {
        final Context context = activity.getApplicationContext();
        if (!NetworkUtils.isConnected(context)) {
            activity.toast.makeText(R.drawable.icon, activity.getString(R.string.exception_network_error));
            return;
        }
        switch (v.getId()) {

        case R.id.register_next_button:
            // The service agreement box must be checked before the number is even read; otherwise
            // only the agreement tip is shown.
            if (activity.agreeCheckBox.isChecked()) {
                // 获得用户输入的手机号码
                final String mobile = activity.mobileInput.getText().toString();
                // 判断是否为空
                if ("".equals(mobile)) {
                    ToastHelper.showToast(context, activity.getString(R.string.regist_mobile_empty_tip));
                    return;
                }
                // 判断是否为合法的手机号码
                if (Validator.isMobileNumber(mobile)) {
                    // The dialog is shown before the thread starts and is closed by the handler
                    // when a result message arrives.
                    activity.showDialog();
                    activity.countdownThread = new MobileVerifyThread(this, mobile);
                    activity.countdownThread.start();

                } else {
                    ToastHelper.makeText(context, activity.getString(R.string.regist_mobile_invalid)).show();
                }
            } else {
                ToastHelper.makeText(context, activity.getString(R.string.regist_agree_service_agreement_tip)).show();
                return;
            }
            break;
        default:
            break;
        }

    }

}
