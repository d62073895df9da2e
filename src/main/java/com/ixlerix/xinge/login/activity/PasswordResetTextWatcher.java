/*
 * Toggles the clear icon of the password reset field as the user types.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class PasswordResetTextWatcher implements TextWatcher {

    PasswordResetTextWatcher(PasswordResetActivity activity) {
        this.activity = activity;
    }

    private PasswordResetActivity activity;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is set first and removed on empty text, so it tracks the current state: typing
        // "a" shows it, and deleting that "a" hides it.
        activity.passwordInput.setRightDrawable(null,
                activity.getApplication().getResources().getDrawable(R.drawable.clear_text_selector));
        if (activity.passwordInput.getText().toString() == null
                || "".equals(activity.passwordInput.getText().toString())) {
            activity.passwordInput.setRightDrawable(null, null);
        }
    }
}
