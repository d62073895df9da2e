/*
 * Handles results of the registration name step. what 0 shows the message text in obj, what 2
 * opens the main screen with code 100, and other values only close the dialog.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.ToastHelper;

class RegistResultHandler extends Handler
{
  final LoginNameInputRegistActivity activity;

  RegistResultHandler(LoginNameInputRegistActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    // The dialog is closed for every message, before what is checked.
    activity.closeDialog();
    switch (msg.what) {
    case 0:
      String msgStr = (String)msg.obj;
      ToastHelper.makeText(activity.getApplicationContext(), msgStr).show();
      break;
    case 2:
      AppNavigator.getInstance().gotoMainActivity(activity.context, 100);
    }
  }
}
