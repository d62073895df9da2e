package com.ixlerix.xinge.test;

import android.os.AsyncTask;

import com.ixlerix.connect.base.exception.NetworkException;

import org.json.JSONException;

/**
 * Sends the message field's text to the user whose mobile number is in the phone field. The
 * fields are read when the task is made, on the UI thread; the CMS lookup and the send run in the
 * background.
 */
class SendMsgToJidTask extends AsyncTask<Void, Void, Void> {
	private final TestImActivity activity;
	private final String mobile;
	private final String text;

	SendMsgToJidTask(TestImActivity activity) {
		this.activity = activity;
		this.mobile = activity.phoneInput.getText().toString();
		this.text = activity.messageInput.getText().toString();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			activity.sendTextToMobile(mobile, text);
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
