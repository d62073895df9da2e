/*
 * Last handler in the chain, for groupchat packets. If the room id resolves to a known room, it
 * refreshes the room name. When that room has a MUC service, it adds the sender if the database
 * has no record of them, then delivers the message with a status chosen by the echo flag.
 * Otherwise the message is inserted directly. It returns true for every message, including
 * non-groupchat ones, which ends dispatch.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMUCUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

/**
 * Purpose: 群聊消息分发
 */
public class GroupChatMessageHandlerImpl implements IDispacher {

    @Override
    public boolean onHandleMessage(XingeMessage message) {
        if (message.getPacketType().equals(MessageType.groupchat)) {
            XingeChatRoom groupChatRoom = null;
            // A null or empty room id skips the lookup, leaving groupChatRoom null and sending the
            // message to the direct-insert branch.
            if (!Strings.isNullOrEmpty(message.getData().getRoomId())) {
                groupChatRoom = XingeMUC.getInstance().getChatRoom(message.getData().getRoomId());
            }

            /**
             * 更新房间名称
             */
            if (groupChatRoom != null)
                XingeMUCUtils.updateChatRoomName(message, groupChatRoom);
            if (groupChatRoom != null && !TextUtils.isEmpty(groupChatRoom.getMucService())) {


                /**
                 * 新成员检测,防止新成员加群，没收到加群通知，没有增加该成员,导收发消息验证不通过
                 * 没有收到成员变更通知，不会重新get成员列表，此时可以根据会话侦测新成员，直接添加
                 */
                String senderBare = XingeStringUtils.parseBareAddress(message.getSendersJid());
                String mucService = message.mucService;
                // The nickname is parsed from the message's mucService field, not from the sender
                // address.
                String senderNick = XingeStringUtils.parseName(mucService);
               /**
                * 没查到成员，则把成员加入到该房间,防止新成员未通知，信息不完整;
                * 没有群成员或者是新添加成员
                * 没有sender，nickName、role、affiliation
                */
                if(ImDbFacade.query(senderBare,senderNick)==null){
                    String senderName=message.getSenderName() == null?"":message.getSenderName();
                    String sendersJid =message.getSendersJid();
                    groupChatRoom.addMember(new XingeChatMember(XingeStringUtils.parseBareAddress(sendersJid),"-1", XingeChatType.NATIVE,senderName));
                    // Persists the room's member change right after the in-memory add.
                    XingeMUC.getInstance().updateChatRoomMember(groupChatRoom.getData().getRoomId());
                }
                boolean echo = message.echo != null?(message.echo.equals("true")?true:false):false;
                // An echo of this account's own message is stored as received by the server;
                // anything else arrives as incoming unread.
                XingeMUC.getInstance().deliverMessageToRoomExt(message,echo? MessageStatus.OUTGOING_SERVER_RECEIVED:MessageStatus.INCOMING_UNREAD);
            } else {
                // 无群信息，直接插入群聊消息
                XingeMUCUtils.insertMessageByGroupChat(message);
            }

        }
        return true;
    }
}
