/*
 * Handles results posted to the registration code screen on the Handler's thread.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;

class VerificationCodeHandler extends Handler{
	private VerficationCodeInputActvity activity;
	VerificationCodeHandler(VerficationCodeInputActvity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	    
		// Every message first closes the dialog and re-enables submitButton, so any code,
		// including one with no case below, unblocks the form.
		activity.closeDialog();
		 activity.submitButton.setEnabled(true);
		switch (msg.what) {
		case  0:
			String text = (String)msg.obj;
		    // Code 0 carries the text to toast in obj.
		    ToastHelper.makeText(activity.context,text).show();
			break;
		case  1:
		    Intent intent = new Intent(activity,PasswordRegistActivity.class);
		    intent.putExtra("left_btn_flag", true);//返回键可见
		    intent.putExtra("type_register", true);
		    PreviewLauncher.startPreviewActivity(activity.context, intent);
		    // Finishing after the launch takes this screen off the back stack, so going back from
		    // PasswordRegistActivity does not return here.
		    activity.finish();
		    break;
		default:
			break;
		}		
		
	
	}
}
