/*
 * Runnable that closes the name update activity's non-cancellable dialog whenever it is run.
 */
package com.ixlerix.xinge.im.activity;

class ChatRoomNameDialogDismissTask implements Runnable {

	final ChatRoomNameUpdateActivity activity;

	ChatRoomNameDialogDismissTask(ChatRoomNameUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.closeNoCancelDialog();
	}
}
