/*
 * Starts a fresh ShowListLoadTask for the receiver's activity. GroupUpdateReceiver2 posts this
 * with a one-second delay.
 */
package com.ixlerix.xinge.organization.activity;

class ReloadGroupRunnable implements Runnable {
	final GroupUpdateReceiver2 receiver;

	ReloadGroupRunnable(final GroupUpdateReceiver2 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		new ShowListLoadTask(receiver.activity).execute();
	}
}
