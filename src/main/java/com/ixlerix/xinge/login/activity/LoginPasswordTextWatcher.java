/*
 * Shows the password field's delete icon while the field holds text and removes it once the field
 * is emptied. Only onTextChanged does any work.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import com.ixlerix.xinge.R;

class LoginPasswordTextWatcher
  implements TextWatcher
{
  final LoginActivity activity;

  LoginPasswordTextWatcher(LoginActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Sets the icon and then clears it if the field is empty. Typing 'a' keeps the icon, while
    // erasing the last character leaves an empty string and removes it.
    activity.passwordInput.setRightDrawable(null, activity.getApplication().getResources().getDrawable(R.drawable.btn_delete_style));
    if ((activity.passwordInput.getText().toString() == null) || ("".equals(activity.passwordInput.getText().toString())))
      activity.passwordInput.setRightDrawable(null, null);
  }
}
