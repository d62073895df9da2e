/*
 * Feedback form. Submit validates the text, shows the base class's progressDialog, and starts a
 * FeedbackUploadThread that is given this activity. The handler field holds a FeedbackHandler
 * bound to the activity. The connection is registered as a service listener only while the screen
 * is resumed.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ToastHelper;

public class FeedbackActivity extends IMServiceListenerBaseActivity {

	TextView contentInput;

	private IXingeConnect xingeConnect = null;

	Handler handler = new FeedbackHandler(this);

	// accepts 10 to 200 characters; longer content is rejected without a toast
	private boolean validateContent(String s) {
		boolean flag = true;
		// Empty and short text get different toasts. "" shows the null message, while "hello" (5
		// characters) shows the length message. Exactly 10 and exactly 200 characters both pass,
		// because the bounds use < and >.
		if (s == null || "".equals(s)) {
			ToastHelper.showToast(getApplicationContext(),
					getString(R.string.toast_err_feedback_content_null));
			flag = false;
		} else {
			if (s.length() < 10) {
				ToastHelper.showToast(getApplicationContext(),
						getString(R.string.toast_err_feedback_content_length));
				flag = false;
			} else if (s.length() > 200) {
				flag = false;
			}
		}

		return flag;
	}

	private void initView() {
		contentInput = (TextView) findViewById(R.id.feedback_content);
		contentInput.requestFocus();
	}

	public void onClickFeedBack(View view) {
		if (validateContent(contentInput.getText().toString())) {
			// The dialog is shown only if it is not already up, but every valid tap still starts a
			// new upload thread.
			if (!progressDialog.isShowing())
				progressDialog.show();
			new FeedbackUploadThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentViewBase(R.layout.feedback, 3, R.string.btn_submit);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (xingeConnect != null)
			xingeConnect.addServiceListener(this);

	}

}
