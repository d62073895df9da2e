package com.ixlerix.xinge.test;

import android.os.AsyncTask;

/**
 * Sends the message field's text to the room whose jid is in the room field. The fields are read
 * when the task is made, on the UI thread.
 */
class SendMsgToRoomTask extends AsyncTask<Void, Void, Void> {
	private final TestImActivity activity;
	private final String roomJid;
	private final String text;

	SendMsgToRoomTask(TestImActivity activity) {
		this.activity = activity;
		this.roomJid = activity.chatRoomIdInput.getText().toString();
		this.text = activity.messageInput.getText().toString();
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.sendTextToRoom(roomJid, text);
		return null;
	}
}
