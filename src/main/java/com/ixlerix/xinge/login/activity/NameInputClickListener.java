/*
 * Validates the name typed on the name input screen and submits it when the next button is tapped;
 * taps from any other view id are ignored.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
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

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.bt_next:
      if (!NetworkUtils.isConnected(activity.context))
        activity.toast.makeText(R.drawable.toast_error, activity.getString(R.string.network_unavailable));
      else {
        // The name is trimmed before it is checked and sent, so surrounding spaces are dropped and
        // a name of only spaces counts as empty. It must also pass CommonUtils.checkUserNameRule.
        // With no network, neither check runs.
        String trim = activity.nameInput.getText().toString().trim();
        if (("".equals(trim)) || (!CommonUtils.checkUserNameRule(trim))) {
          ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.name_input_invalid));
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
