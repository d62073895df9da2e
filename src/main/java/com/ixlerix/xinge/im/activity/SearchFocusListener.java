/*
 * When ForwardActivity's search box gains focus, hides the given TextView and sets the box's text
 * colour to black. Losing focus changes nothing, so the view stays hidden.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class SearchFocusListener implements View.OnFocusChangeListener {
    final ForwardActivity activity;
    final TextView view;

    SearchFocusListener(ForwardActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            view.setVisibility(View.GONE);
            activity.searchEdit.setTextColor(Color.rgb(0, 0, 0));
        }
    }
}
