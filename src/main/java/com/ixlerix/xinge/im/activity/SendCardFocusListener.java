/*
 * When the search field gains focus, hides the given hint view and sets the search text color to
 * black; losing focus changes nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class SendCardFocusListener implements View.OnFocusChangeListener {
	final SendCardToUser user;
	final TextView hintView;
	SendCardFocusListener(SendCardToUser user, TextView hint) {
		this.user = user;
		hintView = hint;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			hintView.setVisibility(View.GONE);
			user.searchEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}
	
}
