/*
 * Callback posted by InvitedMemberLoadThread that redraws the member detail fields through
 * loadMemberFields on the handler's thread.
 */
package com.ixlerix.xinge.organization.activity;

class InvitedMemberRefreshRunnable implements Runnable {
    final InvitedMemberLoadThread owner;

    InvitedMemberRefreshRunnable(InvitedMemberLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.loadMemberFields();
    }
}
