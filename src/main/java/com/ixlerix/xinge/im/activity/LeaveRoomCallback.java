/*
 * Callback for leaving a group room. complete posts a LeaveSuccessRunnable and error a
 * LeaveFailureRunnable through postTask. Each holds this callback to reach the activity, and the
 * roomId and error arguments are ignored.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;

class LeaveRoomCallback implements MultipleUserChat.Callback {

    final ChatRoomInfoNewActivity activity;

    LeaveRoomCallback(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String roomId) {
        XingeMainThread.postTask(new LeaveSuccessRunnable(this));
    }

    @Override
    public void error(XingeError error, String mRoomId) {
        XingeMainThread.postTask(new LeaveFailureRunnable(this));
    }
}
