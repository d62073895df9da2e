/*
 * Keeps the mobile field's delete icon in step with its text, and wipes the password whenever the
 * number is edited.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.ixlerix.xinge.R;

class LoginNameTextWatcher
  implements TextWatcher
{
  final LoginActivity activity;

  LoginNameTextWatcher(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s)
  {
  }

  /**
   * Runs before every change to the mobile text, so any edit to the number, even of one character,
   * clears the typed password.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    activity.passwordInput.setText("");
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Sets the icon first and removes it if the text is now empty. Deleting the last digit, for
    // example, leaves the field without the icon.
    activity.mobileInput.setRightDrawable(null, activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
    if ((activity.mobileInput.getText().toString() == null) || ("".equals(activity.mobileInput.getText().toString())))
      activity.mobileInput.setRightDrawable(null, null);
  }
}
