/*
 * Dialog button that dismisses the forward dialog, sets the global ChatState.isRecording flag to
 * true, and then closes the selection activity.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.im.chatstate.ChatState;

class DialogExitClickListener implements View.OnClickListener{
	final CreateRoomSelectActivity activity;
	
	DialogExitClickListener(CreateRoomSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.transmitDialog.dismiss();
		ChatState.isRecording = true;
		activity.finish();
	}
}
