/*
 * Cancel hook bound to one message: when the cancel fires, it passes that message to
 * XingeDelaySendProxy.removeMessage, which withdraws it from delayed sending.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.ICancelListener;
import com.ixlerix.connect.channel.chat.XingeDelaySendProxy;
import com.ixlerix.connect.channel.chat.XingeMessage;

class CancelDelaySendListener implements ICancelListener {
    final ChatRoomActivity activity;
    /**
     * The message withdrawn from delayed sending when onCancel runs.
     */
    final XingeMessage message;

    CancelDelaySendListener(ChatRoomActivity activity, XingeMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onCancel() {
        XingeDelaySendProxy.removeMessage(message);
    }
}
