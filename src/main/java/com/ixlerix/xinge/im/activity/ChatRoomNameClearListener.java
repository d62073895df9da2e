/*
 * Empties the chat room name input when the icon at its right end is tapped; the field is left
 * holding an empty string.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ChatRoomNameClearListener implements RightDrawableClickListener {

	final ChatRoomNameUpdateActivity activity;

	ChatRoomNameClearListener(ChatRoomNameUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightDrawableClick() {
		this.activity.nameInput.setText("");
	}
}
