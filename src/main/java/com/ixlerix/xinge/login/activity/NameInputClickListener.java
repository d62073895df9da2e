package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.AccountRequest;

class NameInputClickListener
  implements View.OnClickListener
{
  NameInputClickListener(LoginNameInputActivity loginNameInputActivity)
  {
    this.activity = loginNameInputActivity;
  }

  /**
   * Only the one view id is handled; clicks from other views are ignored.
   */
  public void onClick(View v) {
    switch (v.getId()) {
    case 2131690123:
      if (!NetworkUtils.isConnected(activity.context))
        activity.toast.makeText(2130838569, activity.getString(2131296378));
      else {
        // The name is trimmed before checking and sending, so surrounding spaces never reach the
        // request.
        String trim = activity.nameInput.getText().toString().trim();
        if (("".equals(trim)) || (!CommonUtils.checkUserNameRule(trim))) {
          ToastHelper.showToast(activity.getApplicationContext(), activity.getString(2131297321));
        } else {
          activity.showDialog();
          AccountRequest.nameInput(activity.context, trim);
        }
      }
      break;
    }
  }

  final LoginNameInputActivity activity;
}
