/*
 * Drives the resend countdown on the forgot-password code screen. Each tick writes the remaining
 * seconds into countdownView, and onFinish shows zero seconds and re-enables resendView in blue.
 */
package com.ixlerix.xinge.login.activity;

import android.os.CountDownTimer;
import android.text.Html;

import com.ixlerix.xinge.R;

class ForgetPwdCodeCountDownTimer extends CountDownTimer{
	private ForgetPwdCodeInputActivity activity;
	public ForgetPwdCodeCountDownTimer(ForgetPwdCodeInputActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.resendView.setEnabled(true);
		String second =  activity.getString(R.string.register_message_second);
		activity.countdownView.setText(Html.fromHtml(String.format(second,
		"0" + "秒")));
		activity.resendView.setTextColor(activity.getResources().getColor(R.color.blue));
	  		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String second =  activity.getString(R.string.register_message_second);
		// Integer division truncates, so 59,400 ms left shows as 59 in red;
		// register_message_second is used as a format with one string slot.
		activity.countdownView.setText(Html.fromHtml(String.format(
				second,
				"<font color=red>" + millisUntilFinished / 1000 + "秒</font>")));
	  		  		
	}
}
