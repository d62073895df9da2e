/*
 * Turns background results for the mobile-input screen into UI actions, chosen by Message.what,
 * after first closing the activity's dialog for every message. Code 0 toasts the string in obj, 1
 * starts the Intent in obj, 2 opens verification-code entry with arg1 as the valid id and obj as
 * the mobile, and 100 offers an update dialog for the VersionInfo in obj. Other codes, such as
 * 101, only close the dialog.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.VersionInfo;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

class MobileInputHandler extends Handler {

    MobileInputHandler(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void handleMessage(Message msg) {
        activity.closeDialog();
        switch (msg.what) {

        case 0:
            String error = (String) msg.obj;
            ToastHelper.makeText(activity.getApplicationContext(), error).show();
            return;
        case 1:
            Intent intent = (Intent) msg.obj;
            PreviewLauncher.startPreviewActivity(activity.context, intent);
            break;
        case 2:
            int validId = msg.arg1;
            String mobile = (String) msg.obj;
            Intent inputVcode = new Intent(activity.context, VerficationCodeInputActvity.class);
            inputVcode.putExtra("validid", validId);
            inputVcode.putExtra("mobile", mobile);
            inputVcode.putExtra("need_resend_sms", activity.needResendSms);
            UserInfoManger.saveRegistMobile(activity.context, mobile);
            // Request code 100 identifies the result when the code screen returns.
            PreviewLauncher.startPreviewActivityForResult(activity.context, inputVcode, 100);
            break;
        case 100:
            VersionInfo info = (VersionInfo) msg.obj;
            //判断是否已存在对话框，如没有才弹出
            if (activity.progressDialog != null && !activity.progressDialog.isShowing() || activity.progressDialog == null) {
                activity.progressDialog = DialogFactory.getDialogFactory().showUpdateDialog(activity, msg.arg1, 1, info,
                        false);
                // Only arg1 1 shows the dialog; VersionCheckThread sets 1 when the version is not
                // the newest and 0 otherwise.
                if (msg.arg1 == 1 && activity.progressDialog != null) activity.progressDialog.show();
            }
            break;
        }

    };
}
