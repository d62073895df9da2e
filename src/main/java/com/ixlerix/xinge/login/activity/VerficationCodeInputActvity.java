/*
 * Collects a six-digit verification code for a phone number and submits it on a background thread.
 * Six EditTexts have system input turned off and are filled through one DigitCodeKeyboard, and
 * each box has its own click listener. A 60-second timer that ticks each second gates the resend
 * action. A receiver registered while the screen is resumed closes the progress dialog when the
 * system closes its dialogs.
 */
package com.ixlerix.xinge.login.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.view.DigitCodeKeyboard;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerficationCodeInputActvity
  extends DispatchTouchBaseActivity
{
  TextView secondsTextView;
  TextView resendTextView;
  Button submitButton;
  private TextView mobileTextView;
  private TextView hintTextView;
  CustomToast progressDialog;
  DigitCodeKeyboard codeInputView;
  /**
   * Stays -1 when the starting Intent has no validid extra.
   */
  int validId = -1;
  String mobile = "";
  VerificationCodeCountDownTimer countDownTimer;
  private boolean needResendSms = true;
  Handler resultHandler = new VerificationCodeHandler(this);
  private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

  protected void onPause()
  {
    super.onPause();
    if (closeDialogReceiver != null)
      context.unregisterReceiver(closeDialogReceiver);
  }

  protected void onResume()
  {
    super.onResume();
    IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    context.registerReceiver(closeDialogReceiver, filter);
  }

  private boolean isValidCode(String code) {
    // matches() needs the whole string to be exactly six digits. '123456' passes, while '12345',
    // '1234567' and '12a456' fail.
    Pattern pattern = Pattern.compile("[0-9]{6}");
    Matcher matcher = pattern.matcher(code);
    return matcher.matches();
  }

  /**
   * Synchronized on the activity, so two calls cannot interleave. The submit button is disabled
   * before any check. An empty code gets its own message; a well-formed code shows the dialog and
   * queues VerificationCodeRegisterRunnable; anything else gets the invalid message.
   */
  final synchronized void submitCode()
  {
    submitButton.setEnabled(false);
    if ("".equals(codeInputView.getText().toString()))
      ToastHelper.showToast(getApplicationContext(), getString(R.string.code_input_empty));
    else if (isValidCode(codeInputView.getText().toString())) {
      showDialog();
      JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new VerificationCodeRegisterRunnable(this));
    }
    else {
      ToastHelper.makeText(getApplicationContext(), getString(R.string.code_input_invalid)).show();
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewBase(R.layout.activity_verification_code_input, 3, R.string.title_verification_code);
    UserInfoManger.saveRegistStep(getApplicationContext(), 0);
    progressDialog = new CustomToast(this);
    // Defaults to true when the caller gives no need_resend_sms extra, and true starts the
    // countdown below.
    needResendSms = getIntent().getBooleanExtra("need_resend_sms", true);
    validId = getIntent().getIntExtra("validid", -1);
    mobile = getIntent().getStringExtra("mobile");
    mobileTextView = ((TextView)findViewById(R.id.tv_mobile_number));
    mobileTextView.setText(mobile);
    hintTextView = ((TextView)findViewById(R.id.tv_receive_sms));
    // The boxes and keyboard are wired only when no keyboard exists yet. The text watcher below is
    // set either way.
    if (codeInputView == null) {
      EditText codeInput1 = (EditText)findViewById(R.id.edit1);

      codeInput1.setOnClickListener(new VerificationCodeKeyboardClickListener(this));

      EditText codeInput2 = (EditText)findViewById(R.id.edit2);

      codeInput2.setOnClickListener(new VerificationCodeKeyboardClickListener2(this));

      EditText codeInput3 = (EditText)findViewById(R.id.edit3);

      codeInput3.setOnClickListener(new VerificationCodeKeyboardClickListener3(this));

      EditText codeInput4 = (EditText)findViewById(R.id.edit4);

      codeInput4.setOnClickListener(new VerificationCodeKeyboardClickListener4(this));

      EditText codeInput5 = (EditText)findViewById(R.id.edit5);
      codeInput5.setOnClickListener(new VerificationCodeKeyboardClickListener5(this));

      EditText codeInput6 = (EditText)findViewById(R.id.edit6);
      codeInput6.setOnClickListener(new VerificationCodeKeyboardClickListener6(this));
      // Input type 0 (InputType.TYPE_NULL) stops the system soft keyboard from opening for these
      // boxes, so they are filled through DigitCodeKeyboard instead.
      codeInput1.setInputType(0);
      codeInput2.setInputType(0);
      codeInput3.setInputType(0);
      codeInput4.setInputType(0);
      codeInput5.setInputType(0);
      codeInput6.setInputType(0);

      codeInputView = new DigitCodeKeyboard(this, this, codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6);
      codeInputView.showKeyboard();
    }
    codeInputView.setKeyboardTextWatcher(new VerificationCodeTextChangeListener(this));

    secondsTextView = ((TextView)findViewById(R.id.tv_send_info));
    resendTextView = ((TextView)findViewById(R.id.tv_check));
    submitButton = ((Button)findViewById(R.id.bt_next));
    submitButton.setText(R.string.code_submit);

    // Submit starts enabled only if the keyboard already holds text.
    if (codeInputView.getText().length() > 0)
      submitButton.setEnabled(true);
    else submitButton.setEnabled(false);

    VerificationCodeResendClickListener verificationCodeResendClickListener = new VerificationCodeResendClickListener(this);
    resendTextView.setOnClickListener(verificationCodeResendClickListener);
    // One listener handles both resend and submit taps.
    submitButton.setOnClickListener(verificationCodeResendClickListener);
    resendTextView.setEnabled(false);
    // 60000 ms in steps of 1000 ms gives 60 one-second ticks.
    countDownTimer = new VerificationCodeCountDownTimer(this, 60000L, 1000L);
    if (needResendSms) {
      countDownTimer.start();
      // Once the countdown has started here, RESULT_OK (-1) with need_resend_sms false is returned
      // to the caller.
      Intent intent = new Intent();
      intent.putExtra("need_resend_sms", false);
      setResult(-1, intent);
      resendTextView.setEnabled(false);
    } else {
      // With no SMS to wait for, resend is enabled at once. The countdown text shows a zero with
      // its unit in red, and the resend text takes the enabled colour.
      resendTextView.setEnabled(true);
      String format = getString(R.string.code_resend_countdown);
      secondsTextView.setText(Html.fromHtml(String.format(format, new Object[] { "0<font color=red>秒</font>" })));
      resendTextView.setTextColor(getResources().getColor(R.color.code_resend_enabled));
    }
    if (rightText != null)
      rightText.setOnLongClickListener(new VerificationCodeLongClickListener(this));
  }

  protected void onDestroy()
  {
    // The custom keyboard is hidden and the countdown stopped before the base teardown runs.
    codeInputView.hideKeyboard();
    if (countDownTimer != null)
      countDownTimer.cancel();
    super.onDestroy();
  }

  /**
   * The system closing its dialogs (home or recent apps pressed) closes this screen's progress
   * dialog too.
   */
  static class CloseDialogReceiver extends BroadcastReceiver {
    final VerficationCodeInputActvity activity;

    CloseDialogReceiver(VerficationCodeInputActvity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(android.content.Context context, Intent intent) {
      activity.closeDialog();
    }
  }
}
