/*
 * Receives feedback results on the main thread. For what 100 it closes the progress dialog and
 * toasts the message object as text; for what 101 it toasts the success string and finishes the
 * activity. Other codes are ignored.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class FeedbackHandler extends Handler {
    
    final FeedbackActivity activity;
    
    FeedbackHandler(FeedbackActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message message) {
	switch (message.what) {
	case 100:
	    this.activity.closeDialog();
	    ToastHelper.showToast(this.activity.getApplicationContext(),
		    String.valueOf(message.obj));
	    return;
	case 101:
	    this.activity.closeDialog();
	    ToastHelper.showToast(this.activity.getApplicationContext(),
		    this.activity.getString(R.string.setting_feedback_success));
	    this.activity.finish();
	}
    }
}
