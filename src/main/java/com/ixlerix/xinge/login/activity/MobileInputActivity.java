/*
 * Mobile-number entry step of registration, with a terms checkbox, a help button and a protocol
 * link. Each of these, plus the field's clear button, focus and text changes, and the next button,
 * is handled by its own listener that holds this activity. The listeners share the activity's
 * package-visible fields such as lastMobile, needResendSms, resendCount and handler. A progress
 * dialog is shown in onCreate and closed in onResume, and a VersionCheckThread runs from onCreate
 * until onDestroy interrupts it. The number is prefilled from the "mobile" extra or the SIM card.
 */
package com.ixlerix.xinge.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.android.util.TelephonyUtils;
import com.cynovel.common.util.StringUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

/**
 * 手机号注册新 视图和控制分离
 */
public class MobileInputActivity extends DispatchTouchBaseActivity {

    
    /**
     * 使用的输入框
     */
    ExEditText mobileInput;
    /**
     * 下一步按钮 
     */
    Button nextButton;
    /**
     * 短信帮助页面打开按钮
     */
    private Button sendButton;
    /**
     * 运营商条款说明页面打开按钮
     */
    private TextView helpText;
    /**
     * 是否同意用户条款的选择框
     */
    CheckBox agreeCheckBox;
    /**
     * 记录最后一次输入的手机号码
     */
    String lastMobile="";
    /**
     * 自定义Toast
     */
    CustomToast toast;
    /**
     * handler消息队列
     */
    Handler handler=new MobileInputHandler(this);
    /**
     * 返回是否需要重新发送短信,用于判断是否重新加载倒计时
     */
    boolean needResendSms=true;
    /**
     * 重新加载次数
     */
    int resendCount=0;

    /**
     * dialog
     */
    Dialog progressDialog;
    
	/**
	 * Only cleared here in onDestroy.
	 */
	Thread countdownThread;
	
	/**
	 * Started in onCreate and interrupted in onDestroy if it is still alive.
	 */
	private VersionCheckThread timerThread;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK (-1) result for request code 100 is handled; this activity then reports
        // RESULT_OK to its own caller.
        if ((resultCode == -1) && (requestCode == 100)) {
        	setResult(-1);
        	// A missing need_resend_sms extra counts as true, so the SMS countdown is reloaded by
        	// default.
        	needResendSms = data.getBooleanExtra("need_resend_sms", true);
        }
    }
	
    
    
    /**
     * 详情见SystemTitle定义的常量
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean showBack = getIntent().getBooleanExtra("leftButton", false);
		
		if(showBack){
			setContentViewBase(R.layout.activity_mobile_input, 
					3,
					R.string.system_title_input_mobile_text);
		}else{
			setContentViewBase(R.layout.activity_mobile_input,
					3,
					R.string.system_title_input_mobile_text);
		}
		
		toast=new CustomToast(this);
		
		// Shown while the screen is built; onResume closes it, so it is visible only until the
		// activity first resumes.
		showDialog();
		
		timerThread=new VersionCheckThread(this);
		timerThread.start();
		
		sendButton=(Button) findViewById(R.id.send_mobile_help);
		MobileInputHelpClickListener helpClick=new MobileInputHelpClickListener(this);
		sendButton.setOnClickListener(helpClick);
		mobileInput=(ExEditText) findViewById(R.id.input_mobile);
		agreeCheckBox=(CheckBox) findViewById(R.id.send_mobile_agree);
        nextButton=(Button) findViewById(R.id.register_next_button);
        helpText=(TextView) findViewById(R.id.register_sms_help_text);
        mobileInput.setRightDrawableOnClickListener(new MobileInputClearClickListener(this));
        mobileInput.setOnFocusChangeListener(new MobileInputFocusChangeListener(this));
        mobileInput.addTextChangedListener(new MobileInputTextWatcher(this));
        helpText.setOnClickListener(new MobileInputProtocolClickListener(this));
        // Checked before the listener is attached, so this initial state does not trigger
        // MobileInputCheckedListener.
        agreeCheckBox.setChecked(true);
        agreeCheckBox.setOnCheckedChangeListener(new MobileInputCheckedListener(this));
        nextButton.setOnClickListener(new MobileInputSubmitListener(this));
        /**获取传入的手机号或者手机卡上面的手机号*/
        String registerMobile = getIntent().getStringExtra("mobile");
        // Read every time, even when the intent's number is used.
        String InstrumentMobile = TelephonyUtils.getSimNumber(context);
        
        // The intent's number must be non-empty and pass PhoneValidator.isMobileNumber; otherwise
        // the SIM number is used unless it is empty or starts with "000", and if neither qualifies
        // the field keeps its layout default.
        if (!StringUtils.isNullOrEmpty(registerMobile) && PhoneValidator.isMobileNumber(registerMobile)) {
            mobileInput.setText(registerMobile);
        } else if (!StringUtils.isNullOrEmpty(InstrumentMobile) && !InstrumentMobile.startsWith("000")) {
            mobileInput.setText(InstrumentMobile);
        }
        
        // rightText comes from the base class and may be null, so the long-click hook is only set
        // when a right title text exists.
        if (rightText != null) {
            rightText.setOnLongClickListener(new MobileInputLongClickListener(this));
        }
        
        
	}
	


	@Override
	protected void onResume() {
		super.onResume();
		if (!NetworkUtils.isConnected(getApplicationContext())) {
		    toast.makeText(R.drawable.toast_error, getString(R.string.connect_failure_toast));
		}
		// Resets the saved registration step to 0 on every resume.
		UserInfoManger.saveRegistStep(context, 0);
		closeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mobileInput=null;
		agreeCheckBox=null;
		nextButton=null;
		
		countdownThread=null;
		helpText=null;
		
		if (handler != null) {
            handler.removeMessages(100);
        }
		
		if (null != progressDialog) {
            // The dialog is only dismissed while showing and not finishing; the reference is
            // cleared in every case.
            if (progressDialog.isShowing() && this != null && !isFinishing()) {
            	progressDialog.dismiss();
            }
            progressDialog = null;
        }
		if(timerThread.isAlive()){
			timerThread.interrupt();
		}
		
		if (null != toast) {
			toast = null;
		}
	}
}
