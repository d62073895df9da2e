/*
 * Runnable that, when run, tells the chat search activity to show its connecting title.
 */
package com.ixlerix.xinge.im.activity;

class ChatSearchListRefreshTask implements Runnable {
	final ChatSearchListActivity activity;

	ChatSearchListRefreshTask(ChatSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.notifyTitleConnecting();
	}
}
