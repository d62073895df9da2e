/*
 * Runs on the UI thread after a failed signature update: it closes the activity's progress dialog
 * and toasts the failure string, leaving the screen open.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class SignatureUpdateFailureTask implements Runnable {
    
    final SignatureUpdateCallback callback;
    
    SignatureUpdateFailureTask(SignatureUpdateCallback callback) {
	this.callback = callback;
    }
    
    @Override
    public void run() {
	this.callback.activity.closeDialog();
	ToastHelper.showToast(this.callback.activity.getApplicationContext(),
		this.callback.activity.getString(R.string.signature_failure));
    }
}
