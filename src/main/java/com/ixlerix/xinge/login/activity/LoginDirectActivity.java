/*
 * Two-button screen with login and cancel buttons, whose clicks are both handled by one
 * LoginDirectClickListener bound to this activity.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;

public class LoginDirectActivity extends DispatchTouchBaseActivity {
	private Button firstButton;
	private Button secondButton;
	Context activityContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logindirect);
		// Kept as a field so code elsewhere can use the activity as a Context.
		activityContext=this;
		
		firstButton=(Button) findViewById(R.id.btn_login);
		secondButton=(Button) findViewById(R.id.btn_cancel);
		LoginDirectClickListener listener=new LoginDirectClickListener(this);
		firstButton.setOnClickListener(listener);
		secondButton.setOnClickListener(listener);
	}
}
