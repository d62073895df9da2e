/*
 * Calls sendAffair on the activity once LoadMembersThread has loaded members and posted this to
 * the UI handler.
 */
package com.ixlerix.xinge.organization.activity;

class SendAffairRunnable implements Runnable {
	final LoadMembersThread thread;

	SendAffairRunnable(final LoadMembersThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.sendAffair();
	}
}
