/*
 * Keeps the name field's delete icon in step with its text; only onTextChanged does any work.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixlerix.xinge.R;

class UidTextWatcher implements TextWatcher {
    final RosterAddByPhoneActivity activity;

    UidTextWatcher(RosterAddByPhoneActivity activity) {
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
        // character hides it. Unlike UidFocusListener, this ignores focus.
        this.activity.nameEdit.setRightDrawable(null, dra);
        if ((this.activity.nameEdit.getText().toString() == null)
                || ("".equals(this.activity.nameEdit.getText().toString())))
            this.activity.nameEdit.setRightDrawable(null, null);
    }
}
