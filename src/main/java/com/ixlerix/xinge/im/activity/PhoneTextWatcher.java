/*
 * Keeps the phone field's delete icon in step with its text; only onTextChanged does any work.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class PhoneTextWatcher implements TextWatcher {
    final RosterAddByPhoneActivity activity;

    PhoneTextWatcher(RosterAddByPhoneActivity activity) {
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
        Drawable dra = this.activity.getApplication().getResources()
                .getDrawable(R.drawable.search_content_delete_icon);
        // The icon is set on each change and removed when the field is empty, so deleting the last
        // digit hides it. Unlike PhoneFocusListener, this ignores focus.
        this.activity.phoneEdit.setRightDrawable(null, dra);
        if ((this.activity.phoneEdit.getText().toString() == null)
                || ("".equals(this.activity.phoneEdit.getText().toString())))
            this.activity.phoneEdit.setRightDrawable(null, null);
    }
}
