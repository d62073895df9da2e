/*
 * Handles echoes of mass messages sent from this account: when echo is "true" and the type is
 * masschat, it points the message at the group-send assistant room and hands it to
 * SingleChatMessageUtils.handleGroupSendSync, ending dispatch.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;

public class EchoMessageHandler implements IDispacher {
    private static void initGroupSendChatRoom(XingeMessage message) {
        XingeChatMember tempM = new XingeChatMember(
                "assistant.im.example.group_send");
        if (tempM != null) {
            XingeChatRoom room =XingeMUC.getInstance().getChatRoom(tempM);
            if (room != null) {
                // If the assistant room is not found, the message keeps whatever room id it
                // already had.
                message.getData().setRoomId(room.getData().getRoomId());
            }
        }
    }

    @Override
    public boolean onHandleMessage(XingeMessage message) {
        // Only the exact string "true" counts; null or any other value means not an echo.
        boolean isEcho = message.echo!=null?(message.echo.equals("true")?true:false):false;
        if (isEcho && "masschat".equalsIgnoreCase(message.getType().name())) {

            initGroupSendChatRoom(message);
            SingleChatMessageUtils.handleGroupSendSync(message,isEcho);
            return true;
        }
        return false;
    }
}
