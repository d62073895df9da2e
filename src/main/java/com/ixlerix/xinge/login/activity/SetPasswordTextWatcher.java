/*
 * Keeps the clear icon of SetPasswordActivity's password field tied to whether the field holds
 * text.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class SetPasswordTextWatcher implements TextWatcher {

    SetPasswordTextWatcher(SetPasswordActivity activity) {
        this.activity = activity;
    }

    private SetPasswordActivity activity;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is added on each change and removed when the text is "", so it disappears
        // exactly when the field is emptied.
        activity.pwdEditText.setRightDrawable(null,
                activity.getApplication().getResources().getDrawable(R.drawable.clear_text_selector));
        if (activity.pwdEditText.getText().toString() == null || "".equals(activity.pwdEditText.getText().toString())) {
            activity.pwdEditText.setRightDrawable(null, null);
        }
    }
}
