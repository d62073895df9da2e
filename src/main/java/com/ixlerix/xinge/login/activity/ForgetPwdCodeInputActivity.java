/*
 * Collects the six-digit verification code for a password reset, on a screen reached from
 * ForgetPwdMobileInputActivity. onCreate binds six non-typing EditText fields to a
 * DigitCodeKeyboard. When an SMS was just sent it starts a 60-second countdown with resend
 * disabled; otherwise it shows a zero countdown with resend enabled. The confirm, resend and
 * long-press listeners each receive this activity, and the first two also get the mobile number.
 * The network callback is registered only between onResume and onPause, and onResponse handles
 * request code 1 (the reset result) and request code 5 (a new valid id), keeping validId current.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnNetCallback;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.ValidIdResponse;
import com.ixlerix.xinge.im.view.DigitCodeKeyboard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdCodeInputActivity extends DispatchTouchBaseActivity implements OnNetCallback {
    private LinearLayout contentLayout = null;
    TextView countdownView;
    DigitCodeKeyboard codeKeyboard;
    ForgetPwdCodeCountDownTimer countDownTimer;
    TextView resendView;
    int validId;
    CustomToast loadingDialog;
    private Button submitButton;
    private TextView mobileView;
    private boolean needResendSms = true;
    private TextView titleView;


    /**
     * Returns true only when the whole string is exactly six ASCII digits, because matches() needs
     * the full input to fit. "123456" passes, while "12345", "1234567" and "12a456" fail. The
     * pattern is compiled again on every call.
     */
    boolean isValidCode(String code) {
        Pattern pattern = Pattern.compile("[0-9]{6}");

        Matcher m = pattern.matcher(code);

        return m.matches();
    }

    /**
     * Checks only that some code has been typed, not its length or digits. When the keyboard is
     * missing or its text is empty it shows the input-code toast and returns false, so callers can
     * stop without showing their own message.
     */
    final boolean isCodeEntered() {
        if (codeKeyboard == null || "".equals(codeKeyboard.getText().toString())) {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.tx_prompt_input_code_please));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.cms_forgot_phone_input_verfication_code, 3, R.string.re_obtain);
        loadingDialog = new CustomToast(this);
        // May be null when the caller passes no "mobile" extra. The same value is shown masked
        // through CommonUtils.reBuildMobile and is passed to the confirm and resend listeners.
        String mobile = getIntent().getStringExtra("mobile");
        // Defaults to true, so a launch without the extra behaves as if an SMS was just sent and
        // starts the countdown.
        needResendSms = getIntent().getBooleanExtra("need_resend_sms", true);
        titleView = (TextView) findViewById(R.id.mTvTitle);
        if (codeKeyboard == null) {
            EditText e1 = (EditText) this.findViewById(R.id.mEtDigitCode1);
            e1.setOnClickListener(new ForgetPwdKeyboardClickListener(this));

            EditText e2 = (EditText) this.findViewById(R.id.mEtDigitCode2);
            e2.setOnClickListener(new ForgetPwdKeyboardClickListener2(this));

            EditText e3 = (EditText) this.findViewById(R.id.mEtDigitCode3);
            e3.setOnClickListener(new ForgetPwdCodeKeyboardClickListener(this));

            EditText e4 = (EditText) this.findViewById(R.id.mEtDigitCode4);
            e4.setOnClickListener(new ForgetPwdCodeKeyboardClickListener2(this));

            EditText e5 = (EditText) this.findViewById(R.id.mEtDigitCode5);
            e5.setOnClickListener(new ForgetPwdCodeKeyboardClickListener3(this));

            EditText e6 = (EditText) this.findViewById(R.id.mEtDigitCode6);
            e6.setOnClickListener(new ForgetPwdCodeKeyboardClickListener4(this));

            // TYPE_NULL stops the system soft keyboard from opening on these fields, so digits
            // arrive only through the DigitCodeKeyboard built below.
            e1.setInputType(InputType.TYPE_NULL);
            e2.setInputType(InputType.TYPE_NULL);
            e3.setInputType(InputType.TYPE_NULL);
            e4.setInputType(InputType.TYPE_NULL);
            e5.setInputType(InputType.TYPE_NULL);
            e6.setInputType(InputType.TYPE_NULL);
            codeKeyboard = new DigitCodeKeyboard(this, this, e1, e2, e3, e4, e5, e6);
            codeKeyboard.showKeyboard();
        }

        countdownView = (TextView) this.findViewById(R.id.mTvCodeTime);
        resendView = (TextView) this.findViewById(R.id.mTvResendCode);
        submitButton = (Button) findViewById(R.id.mBtnBottomOne);
        mobileView = (TextView) findViewById(R.id.mTvPhone);

        // 60000 ms in total with a 1000 ms interval gives 60 one-second ticks.
        countDownTimer = new ForgetPwdCodeCountDownTimer(this, 60000, 1000);

        //如果是跳转初始验证码需要倒计时间
        if (needResendSms) {
            countDownTimer.start();

            // Hands need_resend_sms=false back to ForgetPwdMobileInputActivity under its request
            // code 100. If the user then returns and submits the same number again, no new valid
            // id is taken and this screen opens without restarting the countdown.
            Intent intent = new Intent();
            intent.putExtra("need_resend_sms", false);
            setResult(RESULT_OK, intent);

            // Resend stays disabled while the countdown runs, so another SMS cannot be requested
            // straight away.
            resendView.setEnabled(false);
            mobileView.setText(CommonUtils.reBuildMobile(mobile));
        } else {
            resendView.setEnabled(true);
            mobileView.setText(CommonUtils.reBuildMobile(mobile));

            String txtCountdown = getString(R.string.find_pwd_count_down);

            // Shows the countdown as already at zero, with the seconds unit in red, because no new
            // SMS was sent for this visit and resending is allowed at once.
            countdownView.setText(Html.fromHtml(String.format(txtCountdown, "0<font color=red>秒</font>")));
            resendView.setTextColor(getResources().getColor(R.color.light_blue));
        }

        // -1 marks a missing "validid" extra; onResponse may replace it after a resend.
        validId = getIntent().getIntExtra("validid", -1);

        submitButton.setOnClickListener(new ForgetPwdCodeConfirmClickListener(this, mobile));

        //重新接收验证码
        resendView.setOnClickListener(new ForgetPwdCodeResendClickListener(this, mobile));

        // rightText comes from the base class and can be null, so the long-press listener is
        // attached only when it exists.
        if (rightText != null) {
            rightText.setOnLongClickListener(new ForgetPwdCodeLongClickListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause means replies that arrive while this screen is in the background
        // are not delivered to onResponse.
        NetManager.getInstance().unRegisterImNetListener(this);
    }

    @Override
    public void onResponse(Request request, Response response) {
        int errorCode = response.getErrorCode();
        String errorMsg = response.getErrorMsg();
        int requestCode = request.getRequestCode();
        // Request code 1 is the reset submission. The loading dialog is closed for every outcome,
        // and error codes other than -1000, -1002 and 0 get no further handling.
        if (requestCode == 1) {
            closeDialog();
            switch (errorCode) {
                case -1000:
                    ToastHelper.showToast(getApplicationContext(), errorMsg);
                    break;
                case -1002:
                    // -1002 sends the user to LoginNameInputActivity in a new task instead of
                    // showing a message.
                    Intent intent = new Intent(context, LoginNameInputActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PreviewLauncher.startPreviewActivity(context, intent);
                    break;
                case 0:
                    AppNavigator.getInstance().gotoMainActivity(context,
                            100);
                    break;
            }
        } else if (requestCode == 5) {
            if (errorCode == -1001) {
                ToastHelper.showToast(getApplicationContext(), errorMsg);
            } else {
                ValidIdResponse resp = (ValidIdResponse) response;
                validId = resp.getValidId();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManager.getInstance().registerImNetListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its ticks from touching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
