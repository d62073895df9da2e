package com.ixlerix.xinge.schedule.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the remaining character count and the submit state of SetTitleActivity as the text changes.
 */
class TitleTextWatcher implements TextWatcher {
    final SetTitleActivity activity;

    TitleTextWatcher(SetTitleActivity activity) {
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
        SetTitleActivity.updateRemainingCount(activity, s.toString());
        activity.updateSubmitState(s.toString().trim());
    }
}
