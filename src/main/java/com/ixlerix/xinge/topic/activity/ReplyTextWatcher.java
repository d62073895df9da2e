package com.ixlerix.xinge.topic.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * Updates the word count of ReplyActivity as the reply text changes, the same way as when the
 * screen is set up.
 */
class ReplyTextWatcher implements TextWatcher {
    final ReplyActivity activity;

    ReplyTextWatcher(ReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateWordCount(s.toString().toLowerCase(Locale.getDefault()).trim());
    }
}
