/*
 * Shows or hides the clear icon of the mobile number field as the field gains or loses focus.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class MobileInputFocusChangeListener implements View.OnFocusChangeListener {

    MobileInputFocusChangeListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon appears only when the field already holds text, so an
            // empty field stays without it.
            if (!StringUtils.isNullOrEmpty(activity.mobileInput.getText().toString())) {
                activity.mobileInput.setRightDrawable(null,
                        activity.getApplication().getResources().getDrawable(R.drawable.clear_text_selector));
            }
        } else {
            // Losing focus always removes the icon, whatever the text.
            activity.mobileInput.setRightDrawable(null, null);
        }
    }

}
