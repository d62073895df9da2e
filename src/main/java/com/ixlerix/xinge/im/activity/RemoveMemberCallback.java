/*
 * Callback for removing one member. It keeps the activity, a roomId and the member's index in
 * chatMembers for the success runnable. complete posts RemoveMemberSuccessRunnable and error posts
 * RemoveMemberFailureRunnable via postTask. The method arguments are ignored, so the constructor's
 * roomId is the one used.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;

class RemoveMemberCallback implements MultipleUserChat.Callback {

    final ChatRoomInfoNewActivity activity;

    final String roomId;

    final int memberIndex;

    RemoveMemberCallback(ChatRoomInfoNewActivity activity, String roomId, int memberIndex) {

        this.activity = activity;
        this.roomId = roomId;
        this.memberIndex = memberIndex;
    }

    @Override
    public void complete(String roomId) {
        XingeMainThread.postTask(new RemoveMemberSuccessRunnable(this));

    }

    @Override
    public void error(XingeError error, String mRoomId) {

        XingeMainThread.postTask(new RemoveMemberFailureRunnable(this));
    }
}
