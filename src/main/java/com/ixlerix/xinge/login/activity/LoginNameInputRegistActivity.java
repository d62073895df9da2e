/*
 * Name-entry step of registration, laid out with the same layout as LoginNameInputActivity. The
 * name field gets an empty text watcher, and the next button is handled by RegistClickListener.
 * Both the hardware back key and the title-bar back button go through gotoPasswordRegist, which
 * reopens the password screen and finishes this one.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.SystemTitle;

/**
 * 注册-输入姓名
 */
public class LoginNameInputRegistActivity extends DispatchTouchBaseActivity {

	EditText nameInput;
	private Button nextButton;
	/**
	 * Read in onCreate into a local, but the layout is always built with title mode 3.
	 */
	public static String hasLeftButtonKey = "hasLeftButton";
	CustomToast toast;
	private SystemTitle title;
	
	/**
	 * Handler bound to this activity and handed out as a field.
	 */
	Handler resultHandler=new RegistResultHandler(this);

	// 返回设置密码页面
	private void gotoPasswordRegist() {
		// Reopens PasswordRegistActivity with a back button and type_register false, so that
		// screen runs in its non-registering mode; finishing here keeps two copies of this screen
		// off the stack.
		Intent i = new Intent(this, PasswordRegistActivity.class);
		i.putExtra("left_btn_flag", true);//有返回键
        i.putExtra("type_register", false);//不是注册
		PreviewLauncher.startPreviewActivity(context,i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoPasswordRegist();
			// Returning true consumes the back key so the default finish does not also run.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onBackClick(View view) {
		// Title-bar back takes the same path as the hardware back key.
		gotoPasswordRegist();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		boolean hasLeftButton=intent.getBooleanExtra(hasLeftButtonKey, false);
		
		//有左边返回按钮
		setContentViewBase(R.layout.activity_login_name_input, 
				   3,
				   R.string.system_title_input_name_text);
		toast = new CustomToast(this);
		title=(SystemTitle) findViewById(R.id.system_title);
		nameInput = (EditText) findViewById(R.id.login_input_name);
		nextButton=(Button) findViewById(R.id.bt_next);
		nameInput.addTextChangedListener(new RegistNameTextWatcher(this));
		RegistClickListener listener = new RegistClickListener(this);
		nextButton.setOnClickListener(listener);

	}

	/**
	 * Watches the name field; the name itself is checked when next is pressed (RegistClickListener).
	 */
	static class RegistNameTextWatcher implements android.text.TextWatcher {
		/**
		 * Held strongly for the watcher's lifetime; none of the three callbacks below use it.
		 */
		final LoginNameInputRegistActivity activity;

		RegistNameTextWatcher(LoginNameInputRegistActivity activity) {
			this.activity = activity;
		}

		/**
		 * No-op.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * No-op.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * No-op; the name is only checked when next is pressed.
		 */
		public void afterTextChanged(android.text.Editable s) {
		}
	}
}
