/*
 * Runs a password step in a phone-number flow. The screen wires its field, send-code text and next
 * button to helper listeners, and requestForgetPwd starts a forward thread.
 * getPwdAndForwardCodeInput asks the server about the mobile number and posts the outcome to a
 * handler: what 1 carries a ready Intent for ForgetPwdCodeInputActivity, and what 0 carries a
 * fixed failure text. needResendSms, which a returned activity result can change, is copied into
 * that Intent.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.DispatchTouchBaseActivity;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

public class PwdInputActivity
  extends DispatchTouchBaseActivity
{
  private Button nextButton;
  Handler resultHandler = new PwdInputHandler(this);
  private TextView sendCodeView;

  /**
   * Starts true and is forwarded as need_resend_sms. Only onActivityResult for request 100 changes
   * it.
   */
  boolean needResendSms = true;
  ExEditText inputEditText;

  CustomToast progressDialog;

  String mobile;
  PwdLoginThread forwardTask;
  int validId;

  final void requestForgetPwd()
  {
    new PwdInputForwardThread(this).start();
  }

  final boolean checkInputNotEmpty()
  {
    // Returns false and shows a toast when the field is missing or empty. A value of only spaces
    // still passes.
    boolean result = true;
    if ((inputEditText == null) || ("".equals(inputEditText.getText().toString())))
    {
      ToastHelper.showToast(getApplicationContext(), getString(R.string.pwd_input_empty));
      result = false;
    }
    else
    {
      result = true;
    }
    return result;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK. A result without the extra sets the flag back to the default true.
    if ((resultCode == -1) && (requestCode == 100)){
      needResendSms = data.getBooleanExtra("need_resend_sms", true);
    }
  }
  /**
   * A NetworkException from the server call goes to the caller, and no message is sent. The reply
   * is read as {rawdata:{result:{code}, validid}}. For example, code 0 with validid 123 stores 123
   * in validId and sends what 1 with extras validid 123, the phone and the current needResendSms.
   */
  public void getPwdAndForwardCodeInput(Context activity, String validphone, Handler handler, Message msg) throws NetworkException { String jsonResult = LoginManager.getInstance().sendForgetPasswordMobile(activity, validphone);
    try
    {
      JSONObject jsonObject = JSON.parseObject(jsonResult);
      // An empty body is reported to the handler as a failed lookup.
      if (jsonObject == null) {
        Logger.iForLogin("jsonObject = null");
        msg.what = 0;
        msg.obj = "验证手机号码失败";
        handler.sendMessage(msg);
      } else {
        JSONObject data = jsonObject.getJSONObject("rawdata");
        JSONObject result = data.getJSONObject("result");
        if (result.getIntValue("code") == 0)
        {
          validId = data.getIntValue("validid");
          Intent intent = new Intent(activity, ForgetPwdCodeInputActivity.class);
          intent.putExtra("validid", validId);
          intent.putExtra("mobile", validphone);
          intent.putExtra("need_resend_sms", needResendSms);
          msg.what = 1;
          msg.obj = intent;
          handler.sendMessage(msg);
        } else {
          msg.what = 0;
          msg.obj = "验证手机号码失败";
          handler.sendMessage(msg);
        }
      }
    } catch (JSONException e) {
      // Malformed JSON is reported the same way as a nonzero code, so the handler sees a single
      // kind of failure.
      Logger.e(e.toString());
      msg.what = 0;
      msg.obj = "验证手机号码失败";
      handler.sendMessage(msg);
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Resets the saved registration step to 0 each time this screen is created.
    UserInfoManger.saveRegistStep(context, 0);
    setContentViewBase(R.layout.activity_pwd_input, 3, R.string.title_pwd_input);
    progressDialog = new CustomToast(this);
    mobile = getIntent().getStringExtra("mobile");
    inputEditText = ((ExEditText)findViewById(R.id.et_pwd));
    sendCodeView = ((TextView)findViewById(R.id.tv_get_pwd));
    nextButton = ((Button)findViewById(R.id.bt_next));
    inputEditText.setRightDrawableOnClickListener(new PwdInputClearClickListener(this));
    inputEditText.addTextChangedListener(new PwdInputTextWatcher(this));

    // One listener instance serves both the send-code text and the next button.
    PwdInputClickListener pwdInputClickListener = new PwdInputClickListener(this);
    sendCodeView.setOnClickListener(pwdInputClickListener);
    nextButton.setOnClickListener(pwdInputClickListener);
    if (rightText != null)
      rightText.setOnLongClickListener(new PwdInputLongClickListener(this));
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // After the base teardown, the inherited title views are dropped.
    systemTitle = null;
    titleText = null;
    rightButton = null;
    rightText = null;
    if ((progressDialog != null) || (progressDialog.isShown()))
      progressDialog = null;
  }
}
