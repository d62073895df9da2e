/*
 * Runs the debug activity's processJid on a background thread with the first string given to
 * execute. It returns nothing, and the post-execute step only calls the base implementation.
 */
package com.ixlerix.xinge.test;

import android.os.AsyncTask;

class DebugJidTask extends AsyncTask<String, Void, Void> {

	private final DebugActivity activity;

	DebugJidTask(DebugActivity activity) {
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
		// Only params[0] is read, so execute needs at least one string or this throws
		// ArrayIndexOutOfBoundsException.
		activity.processJid(params[0]);
		return null;
	}

	protected void onTaskDone(Void param) {
		super.onPostExecute(param);
	}
}
