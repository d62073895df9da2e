/*
 * Handles the confirm tap on the forgot-password code screen. With a connection and a code that
 * passes the activity's length and validity checks, it shows the activity's dialog and sends the
 * mobile, the activity's validId and the typed code through AccountRequest.finePwdBack.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

class ForgetPwdCodeConfirmClickListener implements View.OnClickListener{

	private ForgetPwdCodeInputActivity activity;
	/**
	 * Set once by the constructor, so every request from this listener uses this number.
	 */
	String mobile ;
	ForgetPwdCodeConfirmClickListener(ForgetPwdCodeInputActivity activity, String mobile){
		this.activity = activity;
		this.mobile = mobile;
	}
	@Override
	public void onClick(View v) {
	    // Offline, only a failure toast is shown, and the code is neither checked nor sent.
	    if (!NetworkUtils.isConnected(activity.context)) {
            activity.loadingDialog.makeText(
                    R.drawable.update_failure_toast, activity.getString(R.string.err_network));
        }else{
        	// 检测位数是否正确
        	if (!activity.isCodeEntered()) {
        		return;
        	}
        	
        	// A code of the right length that isValidCode rejects gets a toast and no request or
        	// dialog.
        	if(!activity.isValidCode(activity.codeKeyboard.getText().toString())){
        		ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.wrong_validid)).show();
        		return;
        	}
        	
  			activity.showDialog();
  			if (!("".equals(activity.codeKeyboard.getText().toString()))) {	
		        String code = activity.codeKeyboard.getText().toString();
		        AccountRequest.finePwdBack(activity.context, mobile, activity.validId,code);
  			}
        }
	}
	
}
