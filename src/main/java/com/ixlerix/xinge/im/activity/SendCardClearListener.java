/*
 * Empties the SendCardToUser search box when the field's right-hand drawable is clicked.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SendCardClearListener implements RightDrawableClickListener {
	final  SendCardToUser activity;
	SendCardClearListener(SendCardToUser activity) {
		this.activity = activity;
	}
	@Override
	public void onRightDrawableClick() {
		activity.searchEdit.setText("");
		
	}

}
