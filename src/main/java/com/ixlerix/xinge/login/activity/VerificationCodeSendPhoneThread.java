/*
 * Requests a new code for activity.mobile on its own thread and stores the parsed validId on the
 * activity for the next submit.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.LoginManager;

class VerificationCodeSendPhoneThread extends Thread{
	final VerificationCodeResendClickListener resendListener;
	VerificationCodeSendPhoneThread(VerificationCodeResendClickListener listener){
		this.resendListener = listener;
	}
	@Override
	public void run() {
	String result = "";
		try {
			//发出提交请求
			result = LoginManager.getInstance().sendPhoneNumber(resendListener.activity.context,resendListener.activity.mobile);
			// On success nothing is posted; only the stored validId changes.
			resendListener.activity.validId = LoginManager.getInstance().parserValidId(result);
		} catch (NetworkException e) {
			// A NetworkException posts code 0 with the generic network error string, not the
			// exception's own text.
			Message message = new Message();
			message.what = 0;
			message.obj = resendListener.activity.getString(R.string.err_network);
			resendListener.activity.resultHandler.sendMessage(message);
		}
		 
		  
		 }
}
