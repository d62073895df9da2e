/*
 * Shows the name field's delete icon only while the field has focus and holds text, and attaches
 * the handler that empties the field.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class UidFocusListener implements View.OnFocusChangeListener {
    final RosterAddByPhoneActivity activity;

    UidFocusListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus with empty text changes nothing. Each time focus arrives with text, a
            // new UidFocusClearListener is attached.
            if (!StringUtils.isNullOrEmpty(this.activity.nameEdit.getText().toString())) {
                Drawable dra = this.activity.getApplication().getResources()
                        .getDrawable(R.drawable.search_content_delete_icon);
                this.activity.nameEdit.setRightDrawable(null, dra);
                this.activity.nameEdit
                        .setRightDrawableOnClickListener(new UidFocusClearListener(this));
            }
        } else {
            // Losing focus always removes the icon, whatever the text.
            this.activity.nameEdit.setRightDrawable(null, null);
        }
    }
}
