/*
 * Requests a fresh code for the stored mobile on the forgot-password code screen, starting the
 * countdown before the request goes out.
 */
package com.ixlerix.xinge.login.activity;

import android.graphics.Color;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.account.AccountRequest;

class ForgetPwdCodeResendClickListener implements View.OnClickListener{
	
	private ForgetPwdCodeInputActivity activity;
	
	String mobile ;
	ForgetPwdCodeResendClickListener(ForgetPwdCodeInputActivity activity, String mobile){
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onClick(View v) {
	    // Offline, the timer is not started and resendView stays enabled.
	    if (!NetworkUtils.isConnected(activity.context)) {
            activity.loadingDialog.makeText(
                    R.drawable.update_failure_toast, activity.getString(R.string.err_network));
        }else{
				//开始计时
			    activity.countDownTimer.start();
			    // Greying and disabling resendView right after starting the timer blocks repeat
			    // requests until ForgetPwdCodeCountDownTimer.onFinish re-enables it in blue.
			    activity.resendView.setTextColor(Color.GRAY);
			    activity.resendView.setEnabled(false);
				AccountRequest.sendPhoneNumber(activity.context,mobile);
        }
	}
}
