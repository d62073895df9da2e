/*
 * Posted by InviteMemberThread through runOnUiThread, so the contact-card activity's dialog is
 * closed on the UI thread.
 */
package com.ixlerix.xinge.organization.activity;

class InviteMemberDialogRunnable implements Runnable {

	final InviteMemberThread inviteThread;
	
	InviteMemberDialogRunnable(InviteMemberThread inviteThread) {
		this.inviteThread = inviteThread;
	}
	
	@Override
	public void run() {
		inviteThread.activity.activity.closeDialog();
	}

}
