/*
 * Lazily created singleton for one-to-one chat, built on XingeChat. DeliverMessageToRoomExtra
 * routes an incoming message. One that carries both a group id and a group name goes to a bulletin
 * room keyed by that id; others go to the room of an already stored copy or to the room named in
 * the message's own data. A stored copy of type require only gets its time and last-message entry
 * refreshed. Messages that need no last-message slot only reach listeners; the rest are stored,
 * have audio fetched, become the room's last message and, unless delayed, reach listeners.
 */
package com.ixlerix.connect.channel.chat;

import com.google.common.base.Strings;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.base.SingleUserChat;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

public class XingeSUC extends XingeChat implements SingleUserChat{
    
    private static XingeSUC _sharedInstance = null;
    
    XingeSUC() {
    }
    
    public static XingeSUC getInstance() {
        if (null == _sharedInstance) {
            _sharedInstance = new XingeSUC();
        }
        return _sharedInstance;
    }
    
    public void DeliverMessageToRoomExtra(final XingeMessage message, XingeMessage.MessageStatus istatus) {
        String content = "";
        String assistantID = message.getGroupid();
        String assistantName = message.getGroupname();
        String from_jid = "";
        if (assistantID != null && assistantName != null) {
            // A non-empty group name becomes the room title "公告【name】"; an empty one leaves the
            // title unchanged.
            if (!Strings.isNullOrEmpty(assistantName)) {
                content = new StringBuffer().append("公告【").append(assistantName).append("】").toString();
            }
            from_jid = assistantID;
            DBChatMessage dbChatMessage = ImDbFacade.queryChatMessageByMessageId(message.getMessageId());
            if (dbChatMessage != null) {
                // A stored copy whose type is require is not inserted again: its time is reset
                // from the incoming message and it becomes the room's last message.
                if ("require".equalsIgnoreCase(dbChatMessage.getType().name())) {
                    Long creationTime = XingeDateUtil.getIncommingMessageTime(message);
                    ImDbFacade.updateMessageTime(message.getMessageId(), String.valueOf(creationTime));
                    ImDbFacade.directUpdateLastMessage(dbChatMessage.getRoomId(), message.getMessageId());
                    return;
                }
            }
        } else {
            from_jid = "";
            DBChatMessage dbChatMessage = ImDbFacade.queryChatMessageByMessageId(message.getMessageId());
            if (dbChatMessage != null) {
                if ("require".equalsIgnoreCase(dbChatMessage.getType().name())) {
                    Long creationTime = XingeDateUtil.getIncommingMessageTime(message);
                    ImDbFacade.updateMessageTime(message.getMessageId(), String.valueOf(creationTime));
                    ImDbFacade.directUpdateLastMessage(dbChatMessage.getRoomId(), message.getMessageId());
                    return;
                }
            }
            // The room id comes from the stored copy, falling back to the room id already on the
            // message.
            if (dbChatMessage != null) {
                from_jid = dbChatMessage.getRoomId();
            }

            if (StringUtils.isNullOrEmpty(from_jid)) {
                from_jid = message.getData().getRoomId();
            }
        }
        if (!message.needSaveAsLastMessage()) {
            getInstance().fireMessageComing(from_jid, message);
            return;
        }
        XingeChatRoom room = null;
        if (assistantID != null && assistantName != null) {
            room = getInstance().getBulletinRoom(from_jid);
            // Only a bulletin arriving unread is forced to the top.
            if (istatus.equals(XingeMessage.MessageStatus.INCOMING_UNREAD)) {
                ImDbFacade.saveBulletinTop(from_jid, 1); // 强制最新公告至顶
            }
        } else {
            room = getInstance().getChatRoom(from_jid);
        }
        // The message's room id is set before insertion so the stored row belongs to the chosen
        // room.
        message.getData().setRoomId(from_jid);
        if (!StringUtils.isNullOrEmpty(content)) {
            room.setRoomName(content);
        }
        message.insertToDatabase(room, istatus);
        XingeMUCUtils.downloadAudioFile(message);/*下载语音*/
        ImDbFacade.directUpdateLastMessage(from_jid, message.getMessageId(), "ext");
        // Delayed messages are stored and set as the last message, but listeners are not told.
        if(!message.isDelayMsg())
            getInstance().fireMessageComing(from_jid, message);
    }
    
    /**
     * Fixed member ids map to their own rooms through getChatRoom(member).
     */
    public XingeChatRoom getGroupSendRoom(){
        XingeChatMember sendMember = new XingeChatMember("assistant.messenger.example.group_send");
        return getChatRoom(sendMember);
    }
    
    public XingeChatRoom getxingeTeamRoom(){
        XingeChatMember sendMember = new XingeChatMember("feedback.chat.example");
        return getChatRoom(sendMember);
    }
}
