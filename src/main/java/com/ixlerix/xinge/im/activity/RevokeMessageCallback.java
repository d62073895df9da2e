/*
 * Result handler for revoking one message. On success it closes the dialog, passes the message to
 * chattingManager.revokeMessage, reloads history as REVOKE, and posts StopAudioIfRevokedRunnable.
 * On error it posts RevokeFailedToastRunnable through XingeMainThread.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.IXingeMessageCallback;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

class RevokeMessageCallback implements IXingeMessageCallback {
    final ChatRoomActivity activity;
    final XingeMessage message;

    RevokeMessageCallback(ChatRoomActivity activity, XingeMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError() {
        XingeMainThread.postTask(new RevokeFailedToastRunnable(this));
    }

    @Override
    public void onSuccess() {
        // Unlike onError, these first three steps run on whichever thread delivers the callback;
        // only the audio check is posted.
        activity.closeDialog();
        activity.chattingManager.revokeMessage(message);
        activity.loadChatHistory(ChatMessageAction.REVOKE);
        XingeMainThread.postTask(new StopAudioIfRevokedRunnable(this));
    }
}
