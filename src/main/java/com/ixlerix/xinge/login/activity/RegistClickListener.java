/*
 * Validates the name typed on the registration name screen. When it passes, UpdateRealNameTask
 * runs on a background thread with this listener passed in. Only the next button is handled.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;

class RegistClickListener
  implements View.OnClickListener
{
  RegistClickListener(LoginNameInputRegistActivity loginNameInputRegistActivity)
  {
    this.activity = loginNameInputRegistActivity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.bt_next:
      if (!NetworkUtils.isConnected(activity.context))
        activity.toast.makeText(R.drawable.toast_error, activity.getString(R.string.network_unavailable));
      else {
        // The name is trimmed first, so a name of only spaces counts as empty; it must also pass
        // CommonUtils.checkUserNameRule. The progress dialog is shown before the task is queued.
        String trim = activity.nameInput.getText().toString().trim();
        if (("".equals(trim)) || (!CommonUtils.checkUserNameRule(trim))) {
          ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.name_input_invalid));
        } else {
          activity.showDialog();
          JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new UpdateRealNameTask(this));
        }
      }
    }
  }

  final LoginNameInputRegistActivity activity;
}
