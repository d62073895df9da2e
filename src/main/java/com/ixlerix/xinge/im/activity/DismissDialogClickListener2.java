package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Closes the send-card dialog of the chat screen.
 */
class DismissDialogClickListener2 implements View.OnClickListener {
	final ChatRoomActivityNew activity;

	DismissDialogClickListener2(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
