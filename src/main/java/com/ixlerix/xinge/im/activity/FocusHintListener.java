/*
 * When the search field gains focus, hides the hint view and sets the search text to opaque black.
 * Losing focus does nothing, so the hint stays hidden once the field has been focused.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class FocusHintListener implements View.OnFocusChangeListener {
    final CreateRoomActivity activity;
    final TextView hintView;

    FocusHintListener(CreateRoomActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hintView.setVisibility(View.GONE);
            activity.searchEditText.setTextColor(Color.rgb(0, 0, 0));
        }
    }
}
