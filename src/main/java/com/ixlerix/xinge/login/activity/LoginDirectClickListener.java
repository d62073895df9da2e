package com.ixlerix.xinge.login.activity;

import android.content.Intent;
import android.view.View;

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
    // This id only shows progressDialog; it sends nothing.
    case 2131690284:
      activity.progressDialog.show();
      break;
    case 2131690127:
      Intent intent = new Intent(activity.activityContext, LoginActivity.class);
      activity.startActivity(intent);
    }
  }
}
