/*
 * Reopens the code input screen's custom keyboard when the bound view is tapped, and does nothing
 * while that keyboard is null.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class ForgetPwdKeyboardClickListener
  implements View.OnClickListener
{
  final ForgetPwdCodeInputActivity activity;

  ForgetPwdKeyboardClickListener(ForgetPwdCodeInputActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (activity.codeKeyboard != null)
      activity.codeKeyboard.showKeyboard();
  }
}
