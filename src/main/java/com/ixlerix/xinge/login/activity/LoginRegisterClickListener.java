/*
 * Closes the login screen's register dialog and opens the mobile input screen with the typed
 * number. That screen is started directly, not through the preview launcher that the login button
 * listener uses.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

class LoginRegisterClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginRegisterClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    activity.registerDialog.dismiss();
    Intent intent_register = new Intent(activity.context, MobileInputActivity.class);
    intent_register.putExtra("mobile", activity.mobileInput.getText().toString());
    activity.startActivity(intent_register);
  }
}
