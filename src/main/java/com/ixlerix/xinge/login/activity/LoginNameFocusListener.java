/*
 * Shows the delete icon at the right of the mobile field when the field gains focus with text in
 * it, and removes the icon whenever it loses focus. Gaining focus while empty leaves the icon as
 * it was.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.google.common.base.Strings;
import com.ixlerix.xinge.R;

class LoginNameFocusListener
  implements View.OnFocusChangeListener
{
  final LoginActivity activity;

  LoginNameFocusListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus) {
      if (!Strings.isNullOrEmpty(activity.mobileInput.getText().toString()))
        activity.mobileInput.setRightDrawable(null, activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
    }
    else
      activity.mobileInput.setRightDrawable(null, null);
  }
}
