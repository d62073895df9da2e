/*
 * Checks a mobile number in the background for the registration flow. It asks the server whether
 * the number is registered; if so it launches password entry. Otherwise it decides whether a fresh
 * SMS code is needed and reports to the activity's handler, using what 2 for code entry (arg1
 * valid id, obj mobile) or what 0 with an error string.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.PreviewLauncher;

/**
 * 验证手机号码合法行的线程，同时获取validid（短信验证码过程中使用的forward数据的id）
 */
class MobileVerifyThread extends Thread {

    MobileVerifyThread(MobileInputSubmitListener submitListener, String mobile) {
        this.submitListener = submitListener;
        this.mobile = mobile;
    }

    private MobileInputSubmitListener submitListener;

    private String mobile;

    @Override
    public void run() {
        Message msg = new Message();
        try {
            String result = com.ixlerix.xinge.cms.LoginManager.getInstance().verifyRegister(
                    submitListener.activity.getApplicationContext(), mobile);//手机号验证
            // A true parse result takes the registered path: PwdInputActivity is started with the
            // mobile, and this path sends no message.
            if (com.ixlerix.xinge.cms.LoginManager.getInstance().parserVerifyRegister(result)) {
                Intent intent = new Intent(submitListener.activity.context, PwdInputActivity.class);
                intent.putExtra("mobile", mobile);
                PreviewLauncher.startPreviewActivity(submitListener.activity.context, intent);
            } else {
                // 判断是否需要重新发送验证码，或者验证码界面是否要跳转
                if (submitListener.activity.needResendSms || !submitListener.activity.lastMobile.equals(mobile)) {// 需要获取validid
                    // Recording the number here lets a repeat submit of the same number skip the
                    // SMS request.
                    submitListener.activity.lastMobile = new String(mobile);
                    // 发送手机号到CMS服务器，并获取手机验证码
                    String cmsResult = com.ixlerix.xinge.cms.LoginManager.getInstance().sendPhoneNumber(
                            submitListener.activity.getApplicationContext(), mobile);
                    // Result code 0 means success; any other code sends the server's message as an
                    // error.
                    if (com.ixlerix.xinge.cms.LoginManager.getInstance().getResultCode(cmsResult) == 0) {
                        // 获得交换验证码的id
                        int validId = com.ixlerix.xinge.cms.LoginManager.getInstance().parserValidId(cmsResult);
                        // 打开验证码输入窗口
                        // 必须把mobile和validId传給验证码输入界面
                        msg.what = 2;
                        msg.arg1 = validId;
                        msg.obj = mobile;
                        submitListener.activity.handler.sendMessage(msg);
                    } else {
                        // 操作失败
                        msg.what = 0;
                        msg.obj = com.ixlerix.xinge.cms.LoginManager.getInstance().getResultMessage(cmsResult);
                        submitListener.activity.handler.sendMessage(msg);
                    }
                } else {// 不需要获取validid，直接进入验证码界面
                    msg.what = 2;
                    // On this path resendCount goes in arg1, which MobileInputHandler forwards as
                    // the validid extra.
                    msg.arg1 = submitListener.activity.resendCount;
                    msg.obj = mobile;
                    submitListener.activity.handler.sendMessage(msg);
                }
            }
        } catch (NetworkException e1) {
            Logger.iForLogin("mobilexx 0 e:" + e1.toString());
            msg.what = 0;
            msg.obj = e1.getMessage();
            submitListener.activity.handler.sendMessage(msg);
        }
    }
}
