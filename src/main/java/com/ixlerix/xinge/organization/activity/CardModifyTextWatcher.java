/*
 * Toggles the clear icon on the activity's edit field as its text changes: onTextChanged shows the
 * cancel drawable on the right while the field holds text and removes it once the field is empty,
 * and the other two callbacks do nothing.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class CardModifyTextWatcher implements TextWatcher {

    final CardModifyActivity activity;

    CardModifyTextWatcher(CardModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's current text rather than the s argument; null or empty text gives no
        // drawable, any other text gives the cancel button image.
        Drawable clearDrawable = StringUtils.isNullOrEmpty(activity.editText.getText().toString()) ? null
                : activity.getApplication().getResources()
                .getDrawable(R.drawable.btn_cancel);

        activity.editText.setRightDrawable(null,
                clearDrawable);
    }
}
