/*
 * Lets the user set a new password, sends it as a reset request, and reacts to the reply that
 * arrives through OnNetCallback. The screen is registered as a network listener in onResume and
 * removed in onPause, so replies are handled only while it is in the foreground. resetPwd checks
 * connectivity and then the password rule before it shows the dialog and sends.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.connect.base.netmanager.OnNetCallback;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordActivity extends DispatchTouchBaseActivity implements OnNetCallback
{
  private Button confirmButton;
  ExEditText pwdEditText;
  private Context activityContext;
  private CustomToast progressDialog;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    boolean showLeftBtn = getIntent().getBooleanExtra("left_btn_flag", false);
    if (showLeftBtn)
      setContentViewBase(R.layout.activity_set_password, 3, R.string.title_set_password);
    else
      setContentViewBase(R.layout.activity_set_password, 3, R.string.title_set_password);
    activityContext = this;
    progressDialog = new CustomToast(this);
    pwdEditText = ((ExEditText)findViewById(R.id.et_pwd));
    confirmButton = ((Button)findViewById(R.id.bt_ok));
    pwdEditText.setRightDrawableOnClickListener(new SetPasswordClearClickListener(this));
    pwdEditText.addTextChangedListener(new SetPasswordTextWatcher(this));
    SetPasswordSubmitListener submitListener = new SetPasswordSubmitListener(this);

    confirmButton.setOnClickListener(submitListener);
    if (rightText != null)
      rightText.setOnLongClickListener(new SetPasswordLongClickListener(this));
  }

  protected void onPause()
  {
    super.onPause();
    NetManager.getInstance().unRegisterImNetListener(this);
  }

  public void onResponse(Request request, Response response) {
    // Only request code 14 is handled; replies with other codes are ignored.
    switch (request.getRequestCode()) {
    // Request 14 is the reset call. The dialog is closed on both outcomes. Success shows a toast
    // and closes the screen; an error shows the server message and stays, so the user can retry.
    case 14:
      closeDialog();
      if (response.getErrorCode() == 0) {
        ToastHelper.makeText(getApplicationContext(), getString(R.string.pwd_reset_success)).show();
        finish();
        break;
      }
      ToastHelper.makeText(getApplicationContext(), response.getErrorMsg()).show();
    }
  }

  protected void onResume()
  {
    super.onResume();
    NetManager.getInstance().registerImNetListener(this);
  }

  public boolean checkPwdRule() {
    // The pattern is anchored at both ends, so find() needs the whole text to be 6 to 16 ASCII
    // letters or digits. 'abc123' passes, while 'abc12' (5 characters) and 'abc 123' (a space)
    // fail.
    Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    Matcher mc = pattern.matcher(pwdEditText.getText().toString());
    return mc.find();
  }

  public void resetPwd() {
    // Connectivity is checked first, so offline input is never tested against the rule. The
    // no-network message goes through the CustomToast, not ToastHelper.
    if (!NetworkUtils.isConnected(activityContext))
      progressDialog.makeText(R.drawable.toast_error, getString(R.string.network_unavailable));
    else if (checkPwdRule()) {
      // The dialog shown here is closed by onResponse when request 14 answers.
      showDialog();
      AccountRequest.resetPwd(activityContext, pwdEditText.getText().toString());
    } else {
      ToastHelper.makeText(getApplicationContext(), getString(R.string.pwd_rule_invalid)).show();
    }
  }
}
