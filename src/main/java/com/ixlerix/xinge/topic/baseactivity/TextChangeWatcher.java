/*
 * After each edit, hands the field's whole current text to the activity, which sets the confirm
 * button's state from it.
 */
package com.ixlerix.xinge.topic.baseactivity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.common.widget.ExEditText;

/**
 * Enables the confirm button of a SetBaseActivity only while its text field is not empty.
 */
class TextChangeWatcher implements TextWatcher {
    final SetBaseActivity activity;
    final ExEditText title;

    TextChangeWatcher(SetBaseActivity activity, ExEditText title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the stored title field instead of the Editable passed in, so it reports the right
        // text only while attached to that field.
        activity.updateButtonState(title.getText().toString());
    }
}
