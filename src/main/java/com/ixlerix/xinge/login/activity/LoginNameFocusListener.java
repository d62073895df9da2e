package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.google.common.base.Strings;

class LoginNameFocusListener
  implements View.OnFocusChangeListener
{
  final LoginActivity activity;

  LoginNameFocusListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The clear icon appears only while the field has focus and text; losing focus always removes
   * it.
   */
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus) {
      if (!Strings.isNullOrEmpty(activity.mobileInput.getText().toString()))
        activity.mobileInput.setRightDrawable(null, activity.getApplication().getResources().getDrawable(2130837722));
    }
    else
      activity.mobileInput.setRightDrawable(null, null);
  }
}
