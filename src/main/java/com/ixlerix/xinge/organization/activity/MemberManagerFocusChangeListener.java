/*
 * When the search box gains focus, hides the given text view and turns the search text black.
 * Losing focus changes nothing, so the view stays hidden after the first focus.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class MemberManagerFocusChangeListener implements View.OnFocusChangeListener {
    final MemberManagerActivity activity;
    final TextView view;

    MemberManagerFocusChangeListener(MemberManagerActivity activity, TextView textView) {
        this.activity = activity;
        this.view = textView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.view.setVisibility(View.INVISIBLE);
            this.activity.searchEditText.setTextColor(Color.rgb(0, 0, 0));
        }
    }
}
