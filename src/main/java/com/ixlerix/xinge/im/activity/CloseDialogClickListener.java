package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * Closes the add-friend (invite) dialog of the chat screen without sending anything.
 */
class CloseDialogClickListener implements View.OnClickListener {
	final ChatRoomActivityNew activity;

	CloseDialogClickListener(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
