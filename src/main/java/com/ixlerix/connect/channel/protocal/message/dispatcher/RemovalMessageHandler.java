/*
 * Applies message-recall notices. For a message carrying a RemovalMessage, it finds the
 * single-chat, group or bulletin room named by the notice type and calls updateChatRoom. That
 * method deletes the recalled message and inserts a control message in its place, keeping the
 * original time. It may refresh the room's last message and notifies listeners unless the room is
 * hidden. RemovalManager is told the recalled id for every RemovalMessage, including unknown
 * types. The static revokeCount map is shared across calls.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.ixlerix.connect.R;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IRoomCreate;
import com.ixlerix.connect.channel.base.RemovalManager;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.protocal.message.room.RoomCreateUtils;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

import java.util.HashMap;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;

public class RemovalMessageHandler implements IDispacher {

    /**
     * Maps a room id to the number of recall notices that arrived delayed. An entry starts at 1,
     * goes up by one per notice, and is never reset here.
     */
    public static HashMap<String, Integer> revokeCount = new HashMap<String, Integer>();

    @Override
    public boolean onHandleMessage(XingeMessage message) {
        boolean isHandled = false;
        IXingePacketExtension packetEx = message.getPacketExtension();
        if (packetEx instanceof RemovalMessage) {
            isHandled = true;
            // The incoming message is typed as require, the same content type used for the
            // inserted control message.
            message.getData().setType(XingeMessage.MessageContentType.require);
            RemovalMessage removalMessage = (RemovalMessage) packetEx;

              // Types are compared case-insensitively with the protocol enum names; an
              // unrecognised type updates no room.
              if(XingeMsgProtocal.Type.chat.name().equalsIgnoreCase(removalMessage.type)){
            	  updateSingleChatMessage(message, removalMessage.sender, removalMessage.msgId, removalMessage.timeStamp, removalMessage.senderName);
              }else if(XingeMsgProtocal.Type.groupchat.name().equalsIgnoreCase(removalMessage.type)){
            	  updateGroupChatMessage(message, removalMessage.sender, removalMessage.msgId, removalMessage.timeStamp, removalMessage.senderName);
              }else if(XingeMsgProtocal.Type.bulletin.name().equalsIgnoreCase(removalMessage.type)){
            	  updateBulletinMessage(message, removalMessage.sender, removalMessage.msgId, removalMessage.timeStamp, removalMessage.senderName);
              }
              RemovalManager.getInstance().onFire(removalMessage.msgId);
        }
        return isHandled;
    }

    private static void updateBulletinMessage(XingeMessage message, String sender, String messageId, String timeStamp, String senderName){
        // The room id is the part of the from address before '@', e.g. "123@host" gives "123". A
        // from address without '@' makes indexOf return -1, and substring then throws.
        int end = message.getFrom().indexOf("@");
        String roomId = message.getFrom().substring(0, end);
        XingeChatRoom bulletinRoom = XingeMUC.getInstance().getBulletinRoom(roomId);
        if(bulletinRoom != null
                && bulletinRoom.getData() != null){
            updateChatRoom(message, bulletinRoom, timeStamp, messageId, sender, senderName);
        }
    }

    /**
     * Needs a room whose data has a room id, and returns silently otherwise.
     */
    static void updateChatRoom(XingeMessage message,
                               XingeChatRoom room, String timeStamp, String messageId,
                               String sender, String senderName){
        if(room == null
                || room.getData() == null
                || room.getData().getRoomId() == null){
            return;
        }
        final String roomId = room.getData().getRoomId();
        // Timestamp text may be integral or decimal. "1500.7" fails parseLong and is truncated to
        // 1500 through parseDouble. Text that parseDouble also rejects propagates its exception.
        Long timeStampL;
        try {
            timeStampL = Long.parseLong(timeStamp);
        } catch (Exception e1) {
            timeStampL = (long)Double.parseDouble(timeStamp);
        }

        // The column id found for the sender in this room is stored with the control message.
        long columnId = ImDbFacade.queryColumIDExt(sender, roomId);
        boolean isMsgExist = ImDbFacade.queryMessageIsExist(messageId);
        // If the recalled message is stored locally, its stored time (when non-zero) replaces the
        // notice time, so the control message takes the original's place. The original row is then
        // deleted.
        if(isMsgExist){
        	long time = ImDbFacade.queryMessageByTime(messageId);
            if (time != 0) {
                timeStampL = time;
            }
            ImDbFacade.deleteMessageId(messageId);
        }else{
            // A notice for a message that is not stored locally is applied only when it arrived
            // delayed; a live notice for an unknown message is dropped.
            if (message.getDelayTime() == null) {
                return;
            }
        }
        boolean isMySelf = false;
        // The current user's address is reduced to the bare address and compared with the sender,
        // ignoring case, to detect own recalls.
        String jid = XingeConnectImpl.getInstance().getUser();
        jid = XingeStringUtils.parseBareAddress(jid);
        if (jid != null && jid.equalsIgnoreCase(sender)) {
        	isMySelf = true;
        }

        // Delayed notices are counted even when the recalled message was not stored.
        if (message.getDelayTime() != null) {		//是离线消息
            Integer Count = revokeCount.get(room.getData().getRoomId());
            if (Count == null) {
                revokeCount.put(room.getData().getRoomId(), 1);
            } else {
                Count++;
            revokeCount.put(room.getData().getRoomId(), Count);
            }
        }

        // For own recalls, the self wording replaces the sender name inside the removal_message
        // template.
        if (isMySelf) {
        	senderName = XingeConnectContext.getAppContext().getString(R.string.removal_message_self);
        }
        String msg_body = XingeConnectContext.getAppContext().getString(R.string.removal_message, senderName);

        // The control message reuses the recalled message id, which is why the latest-by-time
        // lookup below can return it.
        message.insertAsControlMessage(messageId, msg_body, timeStampL,
                XingeMessage.MessageContentType.require, columnId, senderName, room.getData().getRoomId());
        //将撤销消息设为最后一条消息
        String last_message_id = ImDbFacade.queryLastMessageIdByTime(room.getData().getRoomId());

        // The last-message pointer moves only when the recalled id is now the newest message in
        // the room.
        if(messageId.equalsIgnoreCase(last_message_id))
            ImDbFacade.directUpdateLastMessage(roomId, messageId, "ext");

        if(ImDbFacade.queryIsHiddenRoom(room.getData().getRoomId()) == 1){
            //room is hidden, do not fire chat activity
        } else {
            // Listeners receive the same message object, with its body replaced by the recall
            // text.
            message.setBody(msg_body);
            XingeMUC.getInstance().fireMessageComing(roomId, message);
        }
    }

    private static void updateGroupChatMessage(final XingeMessage message, final String sender,
    		final String messageId, final String timeStamp, final String senderName){

    	int end = message.getFrom().indexOf("@");
    	String roomId = message.getFrom().substring(0, end);
        final XingeChatRoom groupRoom = XingeMUC.getInstance().getChatRoom(roomId);

        // A missing group room is created without notification, and updateChatRoom runs again in
        // the creation callback. Execution still continues below, where updateChatRoom returns at
        // once for the missing room.
        if(groupRoom == null || groupRoom.getData() == null){
            RoomCreateUtils.createRoomNotNotify(roomId, new IRoomCreate() {
                @Override
                public void onCompleteCreate(XingeChatRoom room) {
                    updateChatRoom(message, room, timeStamp, messageId, sender, senderName);
                }
            });
        }
        String msgAlt = ImDbFacade.queryMessageBodyByMsgId(messageId);
        String userName = CurrentUserInfoMg.getUserName(XingeConnectContext.getAppContext());

        // If the recalled message's body mentioned the current user as "@" plus the user name, the
        // room's mention-me flag is cleared.
        if (msgAlt != null && userName != null && msgAlt.contains("@" + userName)) {
            ImDbFacade.setRoomAltMe(roomId, 0);
        }

        updateChatRoom(message, groupRoom, timeStamp, messageId, sender, senderName);

    }

    /**
     * For echoed notices the room is keyed by the from address, otherwise by the sender. Rooms not
     * found locally are skipped.
     */
    private static void updateSingleChatMessage(XingeMessage message, String sender, String messageId,
                                                String timeStamp, String senderName){
        String jid = sender;
        if(message.getEcho() != null && "true".equalsIgnoreCase(message.getEcho())){
            jid = message.getFrom();
        }
        XingeChatMember chatMember = new XingeChatMember(jid);

        XingeChatRoom chatRoom = XingeSUC.getInstance().getChatRoom(chatMember);
        if(chatRoom == null || chatRoom.getData() == null){
            return;
        }
        updateChatRoom(message, chatRoom, timeStamp, messageId, sender, senderName);
    }
}
