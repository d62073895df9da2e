/*
 * Forwards each change of the title text to ModifyTitleActivity so it can refresh its count.
 */
package com.ixlerix.xinge.topic.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the remaining character count of ModifyTitleActivity as the title changes.
 */
class TitleTextWatcher implements TextWatcher {
    final ModifyTitleActivity activity;

    TitleTextWatcher(ModifyTitleActivity activity) {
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
        // Passes the whole text as typed, neither trimmed nor lower-cased.
        activity.updateCountText(s.toString());
    }
}
