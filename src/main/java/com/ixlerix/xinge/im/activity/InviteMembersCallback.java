/*
 * Callback for the invite that InviteMembersRunnable sends. complete posts an
 * InviteSuccessRunnable and error an InviteFailureRunnable through postTask. Each runnable reaches
 * the activity through inviteRunnable, and the roomId and error arguments are not used.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;

class InviteMembersCallback implements MultipleUserChat.Callback {

    final InviteMembersRunnable inviteRunnable;

    InviteMembersCallback(InviteMembersRunnable inviteRunnable) {
        this.inviteRunnable = inviteRunnable;
    }

    @Override
    public void complete(String roomId) {
        XingeMainThread.postTask(new InviteSuccessRunnable(this));
    }

    @Override
    public void error(XingeError error, String mRoomId) {
        XingeMainThread.postTask(new InviteFailureRunnable(this));
    }

}
