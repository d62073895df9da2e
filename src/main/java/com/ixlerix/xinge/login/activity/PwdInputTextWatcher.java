/*
 * Shows the clear icon on the password-entry field while the field has text.
 */
package com.ixlerix.xinge.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class PwdInputTextWatcher implements TextWatcher {

    PwdInputTextWatcher(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change: the icon is set, then dropped if the field is now empty, so
        // clearing the last character leaves no icon.
        activity.inputEditText.setRightDrawable(null,
                activity.getApplication().getResources().getDrawable(R.drawable.clear_text_selector));
        if (activity.inputEditText.getText().toString() == null
                || "".equals(activity.inputEditText.getText().toString())) {
            activity.inputEditText.setRightDrawable(null, null);
        }
    }
}
