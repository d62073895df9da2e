/*
 * Name-entry screen shown when a login needs a user name. The next button is handled by
 * NameInputClickListener, and replies come back through onResponse while the activity is between
 * onResume and onStop. For request code 7, code 0 opens the main screen and -1000 or -1001 show
 * the server's message; other codes are ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;

/**
 * 注册-输入姓名
 */
public class LoginNameInputActivity extends DispatchTouchBaseActivity implements OnNetCallback {

	EditText nameInput;
	private Button nextButton;
	/**
	 * Extra key that PasswordResetActivity sets to true when it opens this screen; this class
	 * itself does not read it.
	 */
	public static String hasLeftButtonKey = "hasLeftButton";
	CustomToast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
//		有左边返回按钮
		setContentViewBase(R.layout.activity_login_name_input, 
				   3,
				   R.string.system_title_input_name_text);
		toast = new CustomToast(this);
		nameInput = (EditText) findViewById(R.id.login_input_name);
		nextButton=(Button) findViewById(R.id.bt_next);
		NameInputClickListener clickListener = new NameInputClickListener(this);
		nextButton.setOnClickListener(clickListener);

	}
	
	@Override
    public void onResponse(Request rq, Response rp) {
		if (rq.getRequestCode() == 7) {
			// The progress dialog is closed for every request-7 reply before the code is examined,
			// including unhandled codes.
			closeDialog();
			int error = rp.getErrorCode();
			switch (error) {
			case -1001:
			case -1000:
				ToastHelper.showToast(getApplicationContext(), rp.getErrorMsg());

				break;
			case 0:
				// This activity is not finished after starting the main screen.
				AppNavigator.getInstance().gotoMainActivity(context, 100);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManager.getInstance().registerImNetListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetManager.getInstance().unRegisterImNetListener(this);
	}
}
