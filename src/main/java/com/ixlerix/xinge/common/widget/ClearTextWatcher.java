package com.ixlerix.xinge.common.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the text copy and the clear icon in step with the field's text.
 */
class ClearTextWatcher implements TextWatcher {
    final ClearableEditText editText;

    ClearTextWatcher(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.text = s.toString();
        editText.updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
