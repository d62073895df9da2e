/*
 * Background step of the forget-password flow. When a new SMS code is needed, the activity's own
 * method does the request with the shared Message. Otherwise the thread sends what 1 with an
 * Intent for code entry carrying the stored valid id and mobile, and PwdInputHandler starts it for
 * result. A NetworkException leads to a toast posted to the UI thread.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;

/**
 * 转发数据到CMS线程
 */
class PwdInputForwardThread extends Thread {

    PwdInputForwardThread(PwdInputActivity activity) {
        this.activity = activity;
    }

    final PwdInputActivity activity;

    @Override
    public void run() {
        Message msg = new Message();

        try {
            if (activity.needResendSms) {
                activity.getPwdAndForwardCodeInput(activity.context, activity.mobile, activity.resultHandler, msg);
            } else {
                Intent intent = new Intent(activity.context, ForgetPwdCodeInputActivity.class);
                intent.putExtra("validid", activity.validId);
                intent.putExtra("mobile", activity.mobile);
                intent.putExtra("need_resend_sms", activity.needResendSms);
                msg.what = 1;
                msg.obj = intent;
                activity.resultHandler.sendMessage(msg);
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            activity.runOnUiThread(new NetworkErrorToastRunnable(this));
        }

    }
}
