/*
 * Confirms the SMS invite. It dismisses the dialog, starts SendInviteSmsThread in the background,
 * then finishes the activity without waiting for the thread.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class InviteClickListener implements View.OnClickListener {

	final MemberAddMobileNameActivity activity;

	InviteClickListener(MemberAddMobileNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.inviteDialog.dismiss();

		SendInviteSmsThread sendInviteSmsThread = new SendInviteSmsThread(this);
		sendInviteSmsThread.start();
		// The thread still reads mobileEdit and group from this activity after finish() has been
		// requested.
		activity.finish();
	}

}
