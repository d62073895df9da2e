/*
 * Handles the direct-login screen's two buttons. Login only shows the progress dialog, and cancel
 * starts the regular login screen without finishing this one.
 */
package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;
import com.ixlerix.xinge.R;

class LoginDirectClickListener
  implements View.OnClickListener
{
  final LoginDirectActivity activity;

  LoginDirectClickListener(LoginDirectActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.btn_login:
      activity.progressDialog.show();
      break;
    case R.id.btn_cancel:
      Intent intent = new Intent(activity.activityContext, LoginActivity.class);
      activity.startActivity(intent);
    }
  }
}
