/*
 * When the search box gains focus, hides the given text view and turns the input text black.
 * Losing focus changes nothing, so the view stays hidden.
 */
package com.ixlerix.xinge.setting.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    
    final TextView view;
    final UserFileListActivity activity;
    
    SearchFocusChangeListener(UserFileListActivity activity, TextView textView) {
	this.activity = activity;
	this.view = textView;
    }
    
    @Override
    public void onFocusChange(View focusView, boolean hasFocus) {
	if (hasFocus) {
	    this.view.setVisibility(View.GONE);
	    this.activity.searchInput.setTextColor(Color.rgb(0, 0, 0));
	}
    }
}
