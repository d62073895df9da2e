/*
 * Login screen that fills the account field and sends the user on once the server accepts a login.
 * The account field is filled from the last logged-in account or, failing that, the SIM number.
 * Network replies arrive through onResponse, where a request-code 2 reply either opens the
 * register dialog, warns of a locked account, or sends AccountRequest.login with the current
 * fields. A request-code 3 reply either opens the main screen or reports the error. The activity
 * is registered with NetManager in onResume and unregistered in onDestroy, so it keeps receiving
 * replies while paused.
 */
package com.ixlerix.xinge.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.android.util.TelephonyUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;
import com.ixlerix.xinge.im.chatstate.ChatState;

/**
 * 登陆
 */
public class LoginActivity extends DispatchTouchBaseActivity implements OnNetCallback{
	/**
	 * Started in onCreate; it is interrupted after a successful login reply and in onDestroy if it
	 * is still alive.
	 */
	private CheckVersionThread waitThread;
	ExEditText mobileInput;
	ExEditText passwordInput;
	CustomToast toast;
	/**
	 * 提示信息 
	 */
	private TextView tipText;
	/**
	 * 下一步
	 */
	private Button nextButton;
	/**
	 * 注册 
	 */
	private LinearLayout registerLayout;
	Dialog registerDialog;
	
	/**
	 * onDestroy removes its pending what=100 messages, and onResponse refuses to send the login
	 * request when this is null.
	 */
	Handler handler=new LoginUpdateHandler(this);

	
    /**
     * Prefills the dialog with whatever is in the mobile field at that moment, and keeps the
     * dialog in registerDialog so onDestroy can dismiss it.
     */
    private void showRegisterDialog() {
        registerDialog = DialogFactory.getDialogFactory().createRegisterDialogNew(context, mobileInput.getText().toString(), new LoginRegisterClickListener(this));
		registerDialog.show();
    }
    
    /**
     * 监听返回键
     */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is intercepted and returns false without calling
		// super; every other event, including the back key's ACTION_UP, goes to the base class.
		boolean result=false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//此处让登录页面返回桌面不要杀掉应用
			Intent home = new Intent(Intent.ACTION_MAIN); 
			// NEW_TASK is needed to start the launcher's home activity, which sends this task to
			// the background instead of finishing the login screen.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			home.addCategory(Intent.CATEGORY_HOME); 
			startActivity(home);

		}else{
			result=super.dispatchKeyEvent(event);
		}
        return result;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupActivity(savedInstanceState);
		overridePendingTransition(R.anim.second_alpha_in, R.anim.second_alpha_out);
		setContentViewBase(R.layout.activity_login, 0, 0);
		toast = new CustomToast(this);
		waitThread = new CheckVersionThread(this);
		waitThread.start();
		
		
		// 获取手机号码，手机号码有两个来源，一是上一次登录的账号，二是手机号码，如果有上次登录账号，显示上次登录的账号，如果没有显示手机号码
		mobileInput=(ExEditText) findViewById(R.id.input_mobile);
		passwordInput = (ExEditText) findViewById(R.id.input_password);
		//设置输入框右边按钮点击事件监听
		mobileInput.setRightDrawableOnClickListener(new LoginClearMobileListener(this));
		passwordInput.setRightDrawableOnClickListener(new LoginClearPasswordListener(this));
		
		tipText = (TextView) findViewById(R.id.tv_forget_password);
		nextButton=(Button) findViewById(R.id.bt_login);
		registerLayout=(LinearLayout) findViewById(R.id.ll_register);
		
		// The last logged-in account wins; the SIM number is only read when that is null or empty.
		String loginAccount = LoginManager.getInstance().getCurrentMobile(getApplicationContext());
		if (Strings.isNullOrEmpty(loginAccount)) {
			loginAccount = TelephonyUtils.getSimNumber(context);
		}
		
		mobileInput.setText(loginAccount);
		CharSequence text = mobileInput.getText();
		// The cursor is moved to the end only when some text was set and the editable is
		// Spannable; an empty field keeps its default selection.
		if (!Strings.isNullOrEmpty(loginAccount) && text instanceof Spannable) {
			Spannable sp = (Spannable) text;
			Selection.setSelection(sp, text.length());
		}

		// One listener instance serves the register row, the forgot-password text and the login
		// button.
		LoginButtonClickListener listener=new LoginButtonClickListener(this);
		registerLayout.setOnClickListener(listener);
		tipText.setOnClickListener(listener);
		nextButton.setOnClickListener(listener);
		mobileInput.setOnFocusChangeListener(new LoginNameFocusListener(this));
		mobileInput.addTextChangedListener(new LoginNameTextWatcher(this));
		passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		passwordInput.addTextChangedListener(new LoginPasswordTextWatcher(this));
		
		Logger.iForLogin("loginActivity oncreate....");
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消本页网络请求监听
		NetManager.getInstance().unRegisterImNetListener(this);
		//取消Activity上的所有控件的监听
		if(waitThread.isAlive()){
			// The thread reference is dropped only when the thread was still running; a finished
			// thread keeps its reference.
			waitThread.interrupt();
			waitThread=null;
		}
		registerLayout.setOnClickListener(null);
		tipText.setOnClickListener(null);
		nextButton.setOnClickListener(null);
		passwordInput.setOnFocusChangeListener(null);
	    passwordInput.addTextChangedListener(null);
	    passwordInput.setRightDrawable(null, null);
	    passwordInput.setRightDrawableOnClickListener(null);
	    mobileInput.setOnFocusChangeListener(null);
	    mobileInput.addTextChangedListener(null);
	    mobileInput.setRightDrawable(null, null);
	    mobileInput.setRightDrawableOnClickListener(null);
		
		mobileInput=null;
		passwordInput=null;
		tipText=null;
		nextButton=null;
		registerLayout=null;
		
		if (toast != null || toast.isShown()) {
			toast = null;
		}
		//消除hadler
        if (handler != null) {
            // Drops queued what=100 messages so none is handled after the activity is gone.
            handler.removeMessages(100);
        }
        //关闭dialog
        if (registerDialog != null && this != null) {
            if (registerDialog.isShowing()) {
            	// The dialog is only dismissed when still showing, then the reference is dropped
            	// in every case.
            	registerDialog.dismiss();
            }
            registerDialog = null;
        }
		closeDialog();
	}
	
	
	@Override
	public void onResponse(Request rq, Response rp) {
		// The error code is read once and then interpreted per request code, so the same value
		// such as -1001 means different things for request codes 2 and 3.
		int error = rp.getErrorCode();
		String errorMsg = rp.getErrorMsg();
		if (rq.getRequestCode() == 2) {
			switch (error) {
			case -1003:
				// Each handled error closes the progress dialog before showing the next UI; the
				// default case leaves it open.
				closeDialog();
				// 手机号码未注册过，执行注册流程
				showRegisterDialog();
				break;
			case -1001:
				closeDialog();
				// 该账号登陆次数过多，暂不能登录
				ToastHelper.showToast(getApplicationContext(), context.getString(R.string.login_mobile_Locked));
				break;
			case 0: 
				// The fields are read again at reply time, so edits made while waiting are what
				// get sent; if either field is empty, or handler is null, only the dialog is
				// closed.
				String mobile = mobileInput.getText().toString();
				String pwd = passwordInput.getText().toString();
				if (handler == null || Strings.isNullOrEmpty(mobile) || Strings.isNullOrEmpty(pwd)) {
					closeDialog();
					break;
				}
				// The progress dialog is deliberately left open here, because another reply is
				// still awaited.
				AccountRequest.login(context, mobile, pwd);
				break;
			default:
				break;
			}
		}else if (rq.getRequestCode() == 3) {
			switch (error) {
			case 0:
				// The version-check thread is no longer needed once the app is leaving this
				// screen.
				if (waitThread.isAlive()) waitThread.interrupt();

				// Increments the stored login count by one, for example 4 becomes 5.
				UserPreferences.setLoginCC(UserPreferences.getLoginCC()+1);
				// Takes the unread message count recorded before login into ChatState before the
				// main screen opens.
				ChatState.selectedCount = ImDbFacade.getUnreadMsgNumBeforeLogin();
				closeDialog();
				AppNavigator.getInstance().gotoMainActivity(this, 100);
				// Finishing after starting the main screen keeps back from returning to login.
				finish();
				break;

			case -1005:
			case -1004:
			case -1001:
				// 登陆失败
				closeDialog();
				// These three codes all show the server's own message rather than a fixed string.
				ToastHelper.showToast(getApplicationContext(), errorMsg);
				break;
			case -1002:
				//登陆需要用户昵称
				closeDialog();
				// This activity is not finished here, so backing out of the name screen returns to
				// login.
				AppNavigator.getInstance().startNameInputActivity(context);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();


		// Registered on every resume.
		NetManager.getInstance().registerImNetListener(this);
		if(!NetworkUtils.isConnected(context)){
			// Only a warning toast is shown when offline; the screen stays usable.
			toast.makeText(R.drawable.toast_error, getString(R.string.connect_failure_toast));
		}

	}


}
