/*
 * Success path of a member invite. It refreshes the avatar list, closes the dialog and shows a
 * success toast. It then inserts newMembers into chatMembers at the index trimExtraMembers returns
 * and updates the count. Finally it sets RESULT_OK with add_other and the new member_count.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class InviteSuccessRunnable implements Runnable {

    final InviteMembersCallback inviteCallback;

    InviteSuccessRunnable(InviteMembersCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    @Override
    public void run() {
        // The avatar list is notified before newMembers are added to chatMembers.
        inviteCallback.inviteRunnable.activity.avatarList.notifyDataSetChanged();
        inviteCallback.inviteRunnable.activity.closeNoCancelDialog();
        ToastHelper.showToast(inviteCallback.inviteRunnable.activity.context, inviteCallback.inviteRunnable.activity.getString(R.string.roominfo_add_success));
        int pos = inviteCallback.inviteRunnable.activity.trimExtraMembers();
        inviteCallback.inviteRunnable.activity.chatMembers.addAll(pos, inviteCallback.inviteRunnable.activity.newMembers);
        inviteCallback.inviteRunnable.activity.updateMemberCount();
        Intent intent = new Intent();
        intent.putExtra("add_other", true);
        intent.putExtra("member_count", inviteCallback.inviteRunnable.activity.chatMembers.size());
        inviteCallback.inviteRunnable.activity.setResult(Activity.RESULT_OK, intent);
    }

}
