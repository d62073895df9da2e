/*
 * Failure path of a member invite: it closes the no-cancel dialog and shows the add-failed toast.
 * It reaches the activity through the callback's inviteRunnable.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class InviteFailureRunnable implements Runnable {

    final InviteMembersCallback inviteCallback;

    InviteFailureRunnable(InviteMembersCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    @Override
    public void run() {
        inviteCallback.inviteRunnable.activity.closeNoCancelDialog();
        ToastHelper.showToast(inviteCallback.inviteRunnable.activity.context, inviteCallback.inviteRunnable.activity.getString(R.string.roominfo_add_fail));
    }
}
