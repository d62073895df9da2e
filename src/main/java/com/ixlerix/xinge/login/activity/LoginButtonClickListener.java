/*
 * Handles taps on the login screen's register link, forgot-password link and login button, after
 * first requiring a network connection for every one of them. Each link opens its next screen with
 * the typed mobile number as an extra. The login button validates the input and then asks the
 * server whether the number is registered.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

import com.google.common.base.Strings;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

class LoginButtonClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginButtonClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // With no connection a toast is shown and no button is handled, so nothing below runs offline.
    if (!NetworkUtils.isConnected(activity.context))
      activity.toast.makeText(R.drawable.toast_error, activity.getString(R.string.network_unavailable));
    else
      switch (v.getId()) {
      case R.id.ll_register:
        Intent intent_to_fogetPassword = new Intent(activity.context, MobileInputActivity.class);
        intent_to_fogetPassword.putExtra("mobile", activity.mobileInput.getText().toString());
        // Only the register path sets leftButton to true; the forgot-password path leaves the
        // extra out.
        intent_to_fogetPassword.putExtra("leftButton", true);
        PreviewLauncher.startPreviewActivity(activity.context, intent_to_fogetPassword);
        break;
      case R.id.tv_forget_password:
        Intent intent_to_eForgetPassword = new Intent(activity.context, ForgetPwdMobileInputActivity.class);
        intent_to_eForgetPassword.putExtra("mobile", activity.mobileInput.getText().toString());
        PreviewLauncher.startPreviewActivity(activity.context, intent_to_eForgetPassword);
        break;
      case R.id.bt_login:
        // The mobile number is checked before the password, so with both wrong only the number
        // error shows. The dialog is shown and the request sent only when both checks pass.
        if (!PhoneValidator.isMobileNumber(activity.mobileInput.getText().toString())) {
          ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.login_mobile_invalid));
        } else if (Strings.isNullOrEmpty(activity.passwordInput.getText().toString())) {
          ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.login_password_empty));
        } else {
          activity.showDialog();
          AccountRequest.isRegister(activity.context, activity.mobileInput.getText().toString());
        }

        break;
      }
  }
}
