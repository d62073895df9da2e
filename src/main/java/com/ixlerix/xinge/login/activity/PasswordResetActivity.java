/*
 * Password screen that also listens to the IM connection service, used to set or reset a password.
 * The mode comes from the extras "type_register" and "type_quitsetpwd". When not registering, it
 * adds itself as a service listener on the current IXingeConnect in onResume and removes itself in
 * onPause. A successful request-14 reply opens the name screen when registering. Otherwise it
 * clears notifications and preferences and, if quitting was requested, marks the user logged out,
 * disconnects and exits the app. resetPwd does the same network and rule checks as in
 * PasswordRegistActivity.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.connect.base.netmanager.OnNetCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

import java.util.regex.Pattern;

public class PasswordResetActivity extends IMServiceListenerBaseActivity implements OnNetCallback {
	private Context context7;
	private IXingeConnect xingeConnect = null;
	private boolean registering = false;
	// 重置后强制退出
	private boolean quitAfterReset = false;
	/**
	 * Fetched again from the application in every onResume, so it tracks the current connection.
	 */
	private Button submitButton;
	ExEditText passwordInput;
	String password;
	private CustomToast toast;

	// 前往填写姓名
	final void gotoLoginNameInput() {
		//告知下一页面有左边返回按钮
		Intent i = new Intent(context7, LoginNameInputActivity.class);
		// Unlike the registration screen, this activity is not finished, so back returns here.
		i.putExtra(LoginNameInputActivity.hasLeftButtonKey, true);
		PreviewLauncher.startPreviewActivity(context7,i);
	}
	
    /**
     * Same rule as in PasswordRegistActivity: the whole text must be 6 to 16 ASCII letters or
     * digits.
     */
    public boolean checkPwdRule() {
        if (Pattern.compile("^[A-Za-z0-9]{6,16}$").matcher(
                passwordInput.getText().toString()).find()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (CommonUtils.isShouldHideInput(v, ev)) {
                CommonUtils.hideInputMethod(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new CustomToast(this);
		boolean hasLeftButton = getIntent().getBooleanExtra("left_btn_flag", false);
		registering = getIntent().getBooleanExtra("type_register", false);
		// When true, a successful non-registering reset logs the user out and exits the app.
		quitAfterReset = getIntent().getBooleanExtra("type_quitsetpwd", false);
		if(hasLeftButton){
			setContentViewBase(R.layout.activity_password_regist, 
					3,
					R.string.system_title_input_password_text);
		}else{
			setContentViewBase(R.layout.activity_password_regist, 
					0,
					R.string.system_title_input_password_text);
		}
		context7 = this;
		passwordInput = (ExEditText) findViewById(R.id.input_password);
		submitButton = (Button) findViewById(R.id.password_next);
		if (registering) {
			titleText.setText(R.string.system_title_regist_password_text);
			submitButton.setText(R.string.next);
		}

		passwordInput.setRightDrawableOnClickListener(new PasswordResetClearClickListener(this));
		passwordInput.addTextChangedListener(new PasswordResetTextWatcher(this));
		PasswordResetSubmitListener l= new PasswordResetSubmitListener(this);
		submitButton.setOnClickListener(l);
		
        if (rightText != null) {
            rightText.setOnLongClickListener(new PasswordResetLongClickListener(this));
        }
	}

	
    @Override
    protected void onPause() {
        super.onPause();
        NetManager.getInstance().unRegisterImNetListener(this);
		// Mirrors onResume: the service listener is only removed when it could have been added.
		if (xingeConnect != null && !registering) {
			xingeConnect.removeServiceListener(this);
		}
    }
    
    @Override
    public void onResponse(Request rq, Response rp) {
        int rqCode = rq.getRequestCode();
        int errCode = rp.getErrorCode();
        String errMsg = rp.getErrorMsg();
        switch (rqCode) {
        case 14:
            closeDialog();
            if (errCode == 0) {
                if (registering) {
                    /** 跳转到填写姓名页面 */
                    gotoLoginNameInput();
                } else {
                    ToastHelper.showToast(getApplicationContext(), getString(R.string.account_set_sucessed));
                    XingeApplication.getInstance().clearNotification();
                    PreferenceUser.clearAll();
                    if (quitAfterReset) {
                        // 更新服务器在线状态
                        LoginManager.getInstance().saveLoginStatus(false);
                        // The connection is looked up again rather than taking the field, so the
                        // current instance is used.
                        IXingeConnect conn = XingeApplication.getInstance().getXingeConnect();
                        if (conn != null) {
                            // The exit status is set before disconnect is called, so it is issued
                            // while the connection is still open; logout is flagged afterwards.
                            conn.setExitStatus("", new PasswordResetIqCallback(this));
                            conn.disconnect();
                            conn.setLogout(true);
                        }
                        
                        // Runs even when there is no connection object, so the app still exits.
                        XingeApplication.getInstance().exit();
                    }
                    finish();
                }
            } else {
                // Clears only the stored copy; the field keeps the typed text.
                password = "";
                ToastHelper.makeText(getApplicationContext(), errMsg).show();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        NetManager.getInstance().registerImNetListener(this);
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // Only a non-registering screen listens to the service; in registering mode any earlier
        // registration is removed instead.
        if (xingeConnect != null && !registering) {
            xingeConnect.addServiceListener(this);
        } 
        if (registering && xingeConnect != null) {
        	xingeConnect.removeServiceListener(this);
        }
    }
    
    /**
     * 请求重置密码
     */
    public void resetPwd() {
        // Offline input is not validated; the connection toast is shown instead.
        if (!NetworkUtils.isConnected(context7)) {
            toast.makeText(R.drawable.toast_error, getString(R.string.connect_failure_toast));
        } else {
            password = passwordInput.getText().toString();
            if (checkPwdRule()) {
                // The dialog is closed in onResponse when the request-14 reply arrives.
                showDialog();
                AccountRequest.resetPwd(context7, password);
            } else {
                ToastHelper.makeText(getApplicationContext(), getString(R.string.pwd_wrong)).show();
            }
        }
    }
	
}
