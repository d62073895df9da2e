/*
 * Handles the next step on the forgot-password mobile screen. With a connection and a number that
 * PhoneValidator accepts, it shows the dialog and asks AccountRequest for a code.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

class ForgetPwdMobileNextClickListener implements View.OnClickListener{
	
	private ForgetPwdMobileInputActivity activity;
	ForgetPwdMobileNextClickListener(ForgetPwdMobileInputActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
	    // Offline, a failure toast is shown and the typed number is not even read.
	    if (!NetworkUtils.isConnected(activity.context)) {
            activity.loadingDialog.makeText(
                    R.drawable.update_failure_toast, activity.getString(R.string.err_network));
        }else {
            String mobile = activity.mobileInput.getText().toString();
            if(PhoneValidator.isMobileNumber(mobile)){
            	activity.showDialog();
            	// needResendSms and lastMobile are read from the activity at tap time and passed
            	// on unchanged.
            	AccountRequest.getIdentifyCode(activity.context,mobile,activity.needResendSms,activity.lastMobile);
            }else{
        	    // An empty or malformed number gets this toast, and no dialog or request follows.
        	    ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.mobile_wrong_toast)).show();
            }
    	}
	}
}
