/*
 * Turns update-check results posted to the login screen into an update prompt.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.model.VersionInfo;

class LoginUpdateHandler extends Handler{
	
	private LoginActivity activity;
	
	LoginUpdateHandler(LoginActivity activity) { this.activity = activity;}
	@Override
    public void handleMessage(Message msg) {
		// The dialog is closed before the switch, so messages with any other code still dismiss
		// it.
		activity.closeDialog();
        switch (msg.what) {
        case 100:
			// 弹出更新窗口
        	VersionInfo info = (VersionInfo) msg.obj;
			// Code 100 must carry a VersionInfo in obj and the prompt type in arg1; the dialog the
			// factory returns is kept in registerDialog.
			activity.registerDialog = DialogFactory.getDialogFactory().showUpdateDialog(activity, msg.arg1,
					1,info, false);
			// The factory returns the prompt unshown (null for an ignored version), built only for arg1 1.
			if (msg.arg1 == 1 && activity.registerDialog != null) activity.registerDialog.show();
            break;
        default:
            break;
        }
    }

}
