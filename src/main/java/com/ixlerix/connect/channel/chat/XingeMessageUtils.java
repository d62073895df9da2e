/*
 * Writes local system messages into a room after a friend is added and makes each one the room's
 * last message. Both methods fill a DBChatMessage with a random-suffixed id, the current time,
 * incoming direction and read status. Each inserts the message, keeps the returned row id and
 * points the room's last message at it. They differ only in id prefix, type and body.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.R;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 消息插入功能类
 */
public class XingeMessageUtils {

    /**
     * 插入添加好友系统消息
     * @param room 消息所属会话
     * @param member 消息所属成员
     */
    public static void insertFriendAddMessageForMember(XingeChatRoom room, XingeChatMember member){

        DBChatMessage messageDB = new DBChatMessage();
        String roomId = room.getData().getRoomId();
        
        // The id is the enum name "addFriend" followed by five random characters.
        messageDB.setMessageId(XingeMessage.MessageContentType.addFriend.name() + StringUtils.randomString(5)); /* messageId */
        
        // The body formats the member's display name into the receiver-side text.
        messageDB.setBody(String.format(XingeConnectContext.getAppContext().getString(R.string.chat_system_msg_add_friend_receiver), member.getDisplayName(null)));
        messageDB.setType(XingeMessage.MessageContentType.addFriend);
        
        
        DBChatParticipant dbChatParticipant = ImDbFacade.queryChatParticipant(member.getJid(), member.getType(), roomId);
        // Without a stored participant row the sender id is left unset.
        if (dbChatParticipant != null) {
            messageDB.setSenderID(dbChatParticipant.getID());
        }
        
        messageDB.setCreationDate(XingeDateUtil.getCurrentTime()); /* creationDate */
        messageDB.setRoomId(roomId);
        messageDB.setDirection(XingeMessage.MessageDirection.INCOMING);
        messageDB.setStatus(XingeMessage.MessageStatus.INCOMING_READ);
        // The insert returns the row id, which is kept on the object; the room's last message is
        // then set by message id.
        messageDB.setID(ImDbFacade.insertChatMessage(messageDB));
        ImDbFacade.directUpdateLastMessage(roomId, messageDB.getMessageId());
    
    }
    
    /**
     * 插入添加好友系统消息
     * @param room 消息所属会话
     * @param member 消息所属成员
     */
    public static void insertFriendAddMessageForSelf(XingeChatRoom room, XingeChatMember member){
        
        DBChatMessage messageDB = new DBChatMessage();
        String roomId = room.getData().getRoomId();
        Long time = XingeDateUtil.getCurrentTime();
        // This variant stores a plain normal message of chat type with a fixed body, rather than
        // an addFriend message, and reads the clock once into time.
        messageDB.setMessageId(XingeMessage.MessageContentType.normal.name() + StringUtils.randomString(5)); /* messageId */
        messageDB.setBody(XingeConnectContext.getAppContext().getString(R.string.chat_system_msg_add_friend_sender));
        messageDB.setType(XingeMessage.MessageContentType.normal);
        messageDB.setMessageType(XingeMessage.MessageType.chat);
        DBChatParticipant dbChatParticipant = ImDbFacade.queryChatParticipant(member.getJid(), member.getType(), roomId);
        if (dbChatParticipant != null) {
          messageDB.setSenderID(dbChatParticipant.getID());
        }
        messageDB.setCreationDate(time);
        messageDB.setRoomId(roomId);
        messageDB.setDirection(XingeMessage.MessageDirection.INCOMING);
        messageDB.setStatus(XingeMessage.MessageStatus.INCOMING_READ);
        messageDB.setID(ImDbFacade.insertChatMessage(messageDB));
        ImDbFacade.directUpdateLastMessage(roomId, messageDB.getMessageId());
    }

}
