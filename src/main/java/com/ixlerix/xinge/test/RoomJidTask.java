/*
 * Creates a group chat room with members through the IM test activity on a background thread,
 * using the first string given to execute. It returns nothing, and the post-execute step only
 * calls the base implementation.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;

class RoomJidTask extends AsyncTask<String, Void, Void> {

	private final TestImActivity activity;

	RoomJidTask(TestImActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		return processJid(params);
	}

	@Override
	protected void onPostExecute(Void param) {
		onTaskDone(param);
	}

	protected Void processJid(String... params) {
		// Only params[0] is read, so calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		activity.createMucRoomWithMembers(params[0]);
		return null;
	}

	protected void onTaskDone(Void param) {
		super.onPostExecute(param);
	}
}
