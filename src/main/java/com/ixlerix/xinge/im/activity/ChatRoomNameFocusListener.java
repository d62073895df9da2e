/*
 * Removes the right-hand icon from the room name input when the input loses focus; gaining focus
 * leaves the icon as it is.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ChatRoomNameFocusListener implements View.OnFocusChangeListener {

	final ChatRoomNameUpdateActivity activity;

	ChatRoomNameFocusListener(ChatRoomNameUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			this.activity.nameInput.setRightDrawable(null, null);
		}
	}

}
