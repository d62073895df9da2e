/*
 * Runnable that, when run, tells the chat search activity to show its connected title.
 */
package com.ixlerix.xinge.im.activity;

class ChatSearchCountRefreshTask implements Runnable {
	final ChatSearchListActivity activity;

	ChatSearchCountRefreshTask(ChatSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.notifyTitleConnected();
	}
}
