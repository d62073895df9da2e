/*
 * When the delayed post from GroupUpdateReceiver fires, starts a new LoadGroupsTask for that
 * receiver's activity.
 */
package com.ixlerix.xinge.organization.activity;

class ReloadGroupsRunnable implements Runnable {
	final GroupUpdateReceiver receiver;

	ReloadGroupsRunnable(GroupUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		new LoadGroupsTask(receiver.activity).execute(new Void[0]);
	}

}
