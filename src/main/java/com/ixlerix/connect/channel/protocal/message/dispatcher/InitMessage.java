/*
 * Sets each message's direction before later handlers read it: an echo, meaning echo is exactly
 * "true", becomes outgoing with status server-received, and anything else becomes incoming. It
 * always returns false, so dispatch continues.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;

public class InitMessage implements IDispacher {
    @Override
    public boolean onHandleMessage(XingeMessage message) {
        boolean echoMessage = (message.echo != null ? (message.echo.equals("true") ? true
                : false)
                : false);
        if (echoMessage) {
            message.getData().setDirection(
                    MessageDirection.OUTGOING);
            message.getData().setStatus(
                    MessageStatus.OUTGOING_SERVER_RECEIVED);
        } else {

            message.getData().setDirection(
                    MessageDirection.INCOMING);
        }
        return false;
    }
}
