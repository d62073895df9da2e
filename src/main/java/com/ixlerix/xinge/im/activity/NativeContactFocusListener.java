/*
 * Hides the search hint label and turns the search text black when the search box gains focus.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class NativeContactFocusListener implements View.OnFocusChangeListener {
    final RosterAddFromNativeContactActivity activity;
    final TextView hintView;

    NativeContactFocusListener(RosterAddFromNativeContactActivity activity, TextView searchLabel) {
        this.activity = activity;
        this.hintView = searchLabel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing, so once the box has been focused the hint stays hidden and
        // the text stays black.
        if (hasFocus) {
            this.hintView.setVisibility(View.GONE);
            this.activity.searchEdit.setTextColor(Color.rgb(0, 0, 0));
        }
    }
}
