/*
 * Calls closeDialog on the member-card activity; InviteJoinGroupThread posts it with runOnUiThread
 * because that thread must not touch views itself.
 */
package com.ixlerix.xinge.organization.activity;

class CloseDialogRunnable implements Runnable {
    final InviteJoinGroupThread owner;

    CloseDialogRunnable(InviteJoinGroupThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.closeDialog();
    }
}
