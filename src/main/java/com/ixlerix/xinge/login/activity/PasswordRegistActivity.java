/*
 * Password screen used both to set a password during registration and to change it afterwards,
 * chosen by the "type_register" extra. In registering mode it resets the roster version to "0" in
 * memory and in DBSetting, retitles the screen and relabels the button. resetPwd checks the
 * network and the password rule, shows a progress dialog and sends the request. The request-14
 * reply then either opens the name-entry screen or clears notifications and preferences and
 * restarts LoadingActivity to log in again. The activity only receives replies between onResume
 * and onPause.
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
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.cms.PasswordCmsService;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

import java.util.regex.Pattern;

public class PasswordRegistActivity extends DispatchTouchBaseActivity implements OnNetCallback {
	private Context activityContext;
	private PasswordCmsService accountManager;
	/** 是否处于注册状态 **/
	private boolean registering = false;

	private Button submitButton;
	ExEditText passwordInput;
	String password;
	private CustomToast toast;
	

	// 前往填写姓名
	final void gotoLoginNameInputRegist() {
		//告知下一页面有左边返回按钮
		Intent i = new Intent(activityContext, LoginNameInputRegistActivity.class);
		// The extra tells LoginNameInputRegistActivity that a back button is expected; this screen
		// finishes so back from the name screen does not return here.
		i.putExtra(LoginNameInputRegistActivity.hasLeftButtonKey, true);
		PreviewLauncher.startPreviewActivity(activityContext,i);
		finish();
	}
	
    /**
     * Anchored with ^ and $, so find() only succeeds when the whole text is 6 to 16 ASCII letters
     * or digits: "abc123" passes, while "abc12" (5 chars) and "abc_123" fail.
     */
    public boolean checkPwdRule() {
        if (Pattern.compile("^[A-Za-z0-9]{6,16}$").matcher(
                passwordInput.getText().toString()).find()) {
            return true;
        }
        return false;
    }
    
    /**
     * On each touch down the keyboard is hidden when CommonUtils decides the touch falls outside
     * the focused view; the event is always passed on to super.
     */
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
		// Title mode 3 when the caller asks for a back button, otherwise mode 0.
		boolean hasLeftButton = getIntent().getBooleanExtra("left_btn_flag", false);
		registering = getIntent().getBooleanExtra("type_register", false);
		if(hasLeftButton){
			setContentViewBase(R.layout.activity_password_regist, 
					3,
					R.string.system_title_input_password_text);
		}else{
			setContentViewBase(R.layout.activity_password_regist, 
					0,
					R.string.system_title_input_password_text);
		}
		activityContext = this;
		accountManager = PasswordCmsService.getInstance();
		passwordInput = (ExEditText) findViewById(R.id.input_password);
		submitButton = (Button) findViewById(R.id.password_next);
		if (registering) {
			//修改标题
			titleText.setText(R.string.system_title_regist_password_text);
			//清空本地roster版本号
			XingeRosterManager.getInstance().setRosterVersion("0");
			// Roster version "0" is written both to the manager and to the stored setting, so the
			// next roster sync does not start from a saved version.
			DBSetting.set("com.ixlerix.roster.version", "0");
			//修改按钮文字
			submitButton.setText(R.string.next);
		}

		passwordInput.setRightDrawableOnClickListener(new PasswordRegistClearClickListener(this));
		passwordInput.addTextChangedListener(new PasswordRegistTextWatcher(this));
		PasswordRegistSubmitListener l= new PasswordRegistSubmitListener(this);
		submitButton.setOnClickListener(l);
		
		
        if (rightText != null) {
            // rightText comes from the base class and may be null.
            rightText.setOnLongClickListener(new PasswordRegistLongClickListener(this));
        }
	}

	
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so replies arriving while paused are not
        // delivered here.
        NetManager.getInstance().unRegisterImNetListener(this);
    }
    
    @Override
    public void onResponse(Request rq, Response rp) {
        int rqCode = rq.getRequestCode();
        int errCode = rp.getErrorCode();
        String errMsg = rp.getErrorMsg();
        switch (rqCode) {
        case 14:
            // The dialog from resetPwd is closed for every request-14 reply, success or not.
            closeDialog();
            if (errCode == 0) {
                if (registering) {
                    /** 跳转到填写姓名页面 */
                    gotoLoginNameInputRegist();
                } else {
                    /** 跳转到登陆页面 */
                    ToastHelper.showToast(getApplicationContext(), getString(R.string.account_set_sucessed));
                    // Notifications and PreferenceUser data are cleared before LoadingActivity is
                    // started with key_relogin 1, so the app goes through login again.
                    XingeApplication.getInstance().clearNotification();
                    PreferenceUser.clearAll();
                    Intent main = new Intent(getApplicationContext(),
							LoadingActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					main.putExtra("key_relogin", 1);
					startActivity(main);
                    finish();
                }
            } else {
                // Only the stored copy is cleared; the text field keeps what was typed.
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
    }
    
    /**
     * 请求重置密码
     */
    public void resetPwd() {
        // Offline input is not validated; only the connection toast is shown.
        if (!NetworkUtils.isConnected(activityContext)) {
            toast.makeText(R.drawable.toast_error, getString(R.string.connect_failure_toast));
        } else {
            // The field is copied into password before validation, while checkPwdRule reads the
            // field again rather than this copy.
            password = passwordInput.getText().toString();
            if (checkPwdRule()) {
                // The dialog opened here is closed in onResponse when the request-14 reply
                // arrives.
                showDialog();
                AccountRequest.resetPwd(activityContext, password);
            } else {
                ToastHelper.makeText(getApplicationContext(), getString(R.string.pwd_wrong)).show();
            }
        }
    }
}
