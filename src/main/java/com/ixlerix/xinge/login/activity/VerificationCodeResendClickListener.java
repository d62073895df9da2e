/*
 * Serves both the next button and the resend text on the registration code screen, telling them
 * apart by view id. With a connection, it resets the saved register step to 0 and then either
 * submits the code or restarts the countdown and sends a new code on a
 * VerificationCodeSendPhoneThread.
 */
package com.ixlerix.xinge.login.activity;

import android.graphics.Color;
import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

class VerificationCodeResendClickListener implements View.OnClickListener{
	
	 /**
	  * Left non-private and final so that VerificationCodeSendPhoneThread can reach the activity
	  * through this listener.
	  */
	 final VerficationCodeInputActvity activity;
	
	VerificationCodeResendClickListener(VerficationCodeInputActvity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    // Offline, no branch runs and the register step is not reset.
	    if (!NetworkUtils.isConnected(activity.context)) {
            activity.progressDialog.makeText(
                    R.drawable.update_failure_toast, activity.getString(R.string.err_network));
        }else{
        	UserInfoManger.saveRegistStep(activity.context, 0);
				switch (v.getId()) {
				case R.id.bt_next:
					activity.submitCode();
					break;
				//重新发送验证码
				case R.id.tv_check:
					//开始计时
					activity.countDownTimer.start();
					// Greying and disabling resendTextView blocks repeat sends until
					// VerificationCodeCountDownTimer.onFinish enables it again.
					activity.resendTextView.setTextColor(Color.GRAY);
					activity.resendTextView.setEnabled(false);
					new VerificationCodeSendPhoneThread(this).start();
					break;
				default:
					break;
				}
        }
		
	}
}
