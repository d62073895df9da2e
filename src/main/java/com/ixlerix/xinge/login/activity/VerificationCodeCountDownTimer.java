/*
 * Runs the resend countdown on the registration code screen. Each tick shows the whole seconds
 * left in red, and onFinish shows zero seconds and enables resendTextView again in blue.
 */
package com.ixlerix.xinge.login.activity;

import android.os.CountDownTimer;
import android.text.Html;

import com.ixlerix.xinge.R;

class VerificationCodeCountDownTimer extends CountDownTimer{
	
	private VerficationCodeInputActvity activity;
	 
	public VerificationCodeCountDownTimer(VerficationCodeInputActvity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		String second = activity.getString(R.string.register_message_second);
		activity.secondsTextView.setText(String.format(
		        second,
				"0秒"));
		// This HTML-parsed text replaces the plain text set just above, so it is the text that
		// ends up shown.
		activity.secondsTextView.setText(Html.fromHtml(String.format(second,"0秒")));	
		activity.resendTextView.setTextColor(activity.getApplication().getResources().getColor(R.color.blue));
		activity.resendTextView.setEnabled(true);  
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		String second = activity.getString(R.string.register_message_second);
		// 30,900 ms left divides down to 30, shown in red inside the register_message_second
		// format.
		activity.secondsTextView.setText(Html.fromHtml(String.format(
				second,
				"<font color=red>" + millisUntilFinished / 1000 + "秒</font>")));
	  		
	}
}
