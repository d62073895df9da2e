/*
 * Turns result messages for the password-entry screen into UI steps, closing the progress dialog
 * first for every message.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;

class PwdInputHandler extends Handler {

    PwdInputHandler(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public void handleMessage(Message msg) {

        activity.closeDialog();

        switch (msg.what) {
        case 0:
            String error = (String) msg.obj;
            // A null or empty error closes the dialog without a toast.
            if (null != error && !"".equals(error))
                ToastHelper.makeText(activity.getApplicationContext(), error).show();
            break;
        case 1:
            Intent intent = (Intent) msg.obj;

            // Request code 100 identifies the result of the started screen.
            PreviewLauncher.startPreviewActivityForResult(activity.context, intent, 100);

            break;
        case 2:
        	
            // Each message 2 raises the stored login count by one.
            UserPreferences.setLoginCC(UserPreferences.getLoginCC()+1);
            
            // forwardTask must be set before this message arrives; a thread that is still running
            // is interrupted before the activity finishes.
            if(activity.forwardTask.isAlive()){
            	activity.forwardTask.interrupt();
            }
            
            activity.finish();
            AppNavigator.getInstance().gotoMainActivity(activity.context, 100);
            break;
        default:
            break;
        }
    };

}
