/*
 * Prepares outgoing messages for a chat room and routes them to the matching storage and sending
 * helpers in XingeChatChannelUtil. Each public entry point asks XingeChatChannelUtil for the
 * message's channel type. It then calls a per-type helper that sets the packet type, marks the
 * message OUTGOING and sets its destination before handing it on. insertMessageByChannel only
 * stores the message and notifies the UI, sendMessageByChannel sends and notifies, and
 * sendAndInsertMessageByChannel does both.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.chat.MessageElementFactory.MessageGroupSend;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;

import org.jivesoftware.smack.util.StringUtils;

public class XingeChatChannel {
    /**
     * Channel type codes compared against the value from XingeChatChannelUtil.getChatChannelType;
     * each selects one case in the three dispatch switches.
     */
    public final static int SingeChat = 0;
    public final static int GroupChat = 1;
    public final static int BulletinChat = 2;
    public final static int GroupSend = 3;
    public final static int MyComputer = 4;
    public final static int SystemTeam = 5;

    private static void initBulletinMessage(XingeChatRoom room, XingeMessage message) {
        String groupid = room.getOrgId();
        String groupname = room.getOrgName();

        if (groupid != null && groupname != null) {
            groupname = groupname.replace("公告【", "");
            groupname = groupname.replace("】", "");
            if (groupid.contains("+")) {
                // A plus sign at index 0 leaves the ID unchanged, so +123 stays +123.
                int index = groupid.indexOf("+");
                if (index > 0) {
                    groupid = groupid.substring(index + 1);
                }
            }
            message.setGroupid(groupid);
            message.setGroupname(StringUtils.escapeForXML(groupname));
        }
        message.setPacketType(XingeMessage.MessageType.bulletin);
        message.getData().setDirection(MessageDirection.OUTGOING);
        // The address is built from the message's group ID even when an org field was null and the
        // group fields were not set above.
        message.setTo(message.getGroupid() + "@bulletin.messenger.example");
    }

    /**
     * Group chat messages go to the room ID at the conference domain, which is the same address
     * createRoom stores as the mucService of GROUP rooms.
     */
    private static void initGroupChatMessage(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.groupchat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        message.setTo(room.getData().getRoomId() + "@conference.messenger.example");
    }

    /**
     * Group-send details are attached only when the room has a user structure; the message goes to
     * the mass address either way.
     */
    private static void initGroupSendMessage(XingeChatRoom room, XingeMessage message) {
        String userStructure = room.getGroupSendUserStructure();
        if (userStructure != null) {
            MessageGroupSend groupSend = new MessageGroupSend();
            groupSend.user_structure = userStructure;
            message.mGroupMessage = groupSend;
            Logger.d("GROUP_SEND... 2 userStructure = " + userStructure);
            message.getData().setGroupSendInfo(userStructure);
        }
        message.setPacketType(XingeMessage.MessageType.masschat);
        message.setTo("mass.messenger.example");
        message.getData().setDirection(MessageDirection.OUTGOING);
    }

    /**
     * My Computer messages are plain chat packets sent to a fixed address rather than to the room
     * ID.
     */
    private static void initMyComputer(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        message.setTo("mine.messenger.example");
    }

    private static void initSingeChatMessage(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        String roomId = room.getData().getRoomId();
        // Every (NATIVE) marker is removed, so room ID alice(NATIVE) sends to alice.
        roomId = roomId.replace("(NATIVE)", "");
        message.setTo(roomId);
    }

    private static void initSystemTeamMessage(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        // The feedback element built from the room travels with the message to the feedback
        // address.
        message.mFeedbackMetadata = room.buildFeedbackElement();
        message.setTo("feedback.messenger.example");
    }

    private static void insertMessageByBulletin(XingeChatRoom room, XingeMessage message) {
        // Setup runs before the hand-off so the helper receives a typed and addressed message.
        initBulletinMessage(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    /**
     * Stores the message and notifies the UI without sending it. The result is always NO_ERROR,
     * and a type that matches no case leaves the message unchanged and unstored.
     */
    public static int insertMessageByChannel(XingeChatRoom room, XingeMessage message) {
        int code = XingeError.NO_ERROR.getCode();

        int channelType = XingeChatChannelUtil.getChatChannelType(message);
        switch (channelType) {
            case SingeChat:
                insertMessageBySingeChat(room, message);
                break;
            case GroupChat:
                insertMessageByGroupChat(room, message);
                break;
            case BulletinChat:
                insertMessageByBulletin(room, message);
                break;
            case GroupSend:
                insertMessageByGroupSend(room, message);
                break;
            case MyComputer:
                insertMessageByComputer(room, message);
                break;
            case SystemTeam:
                insertMessageBySystemTeam(room, message);
                break;
        }
        return code;
    }

    private static void insertMessageByComputer(XingeChatRoom room, XingeMessage message) {
        initMyComputer(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    private static void insertMessageByGroupChat(XingeChatRoom room, XingeMessage message) {
        initGroupChatMessage(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    private static void insertMessageByGroupSend(XingeChatRoom room, XingeMessage message) {
        initGroupSendMessage(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    private static void insertMessageBySingeChat(XingeChatRoom room, XingeMessage message) {
        initSingeChatMessage(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    private static void insertMessageBySystemTeam(XingeChatRoom room, XingeMessage message) {
        initSystemTeamMessage(room, message);
        XingeChatChannelUtil.insertMessageAndNotifyUI(room, message);
    }

    private static int sendAndInsertMessageByBulletin(XingeChatRoom room, XingeMessage message) {
        initBulletinMessage(room, message);
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    /**
     * Returns the helper's result code; an unmatched channel type returns NO_ERROR without
     * touching the message.
     */
    public static int sendAndInsertMessageByChannel(XingeChatRoom room, XingeMessage message) {
        int code = XingeError.NO_ERROR.getCode();

        int channelType = XingeChatChannelUtil.getChatChannelType(message);
        switch (channelType) {
            case SingeChat:
                code = sendAndInsertMessageBySingeChat(room, message);
                break;
            case GroupChat:
                code = sendAndInsertMessageByGroupChat(room, message);
                break;
            case BulletinChat:
                code = sendAndInsertMessageByBulletin(room, message);
                break;
            case GroupSend:
                code = sendAndInsertMessageByGroupSend(room, message);
                break;
            case MyComputer:
                code = sendAndInsertMessageByComputer(room, message);
                break;
            case SystemTeam:
                code = sendAndInsertMessageBySystemTeam(room, message);
                break;
        }
        return code;
    }

    /**
     * Repeats the steps of initMyComputer inline, so a change to one must be copied to the other
     * to keep both paths building the same packet.
     */
    private static int sendAndInsertMessageByComputer(XingeChatRoom room,
                                                      XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        message.setTo("mine.messenger.example");
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    private static int sendAndInsertMessageByGroupChat(XingeChatRoom room, XingeMessage message) {
        initGroupChatMessage(room, message);
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    private static int sendAndInsertMessageByGroupSend(XingeChatRoom room, XingeMessage message) {
        initGroupSendMessage(room, message);
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    /**
     * Repeats the steps of initSingeChatMessage inline; keep the two matched.
     */
    private static int sendAndInsertMessageBySingeChat(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        String roomId = room.getData().getRoomId();
        roomId = roomId.replace("(NATIVE)", "");
        message.setTo(roomId);
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    /**
     * Repeats the steps of initSystemTeamMessage inline; keep the two matched.
     */
    private static int sendAndInsertMessageBySystemTeam(XingeChatRoom room, XingeMessage message) {
        message.setPacketType(XingeMessage.MessageType.chat);
        message.getData().setDirection(MessageDirection.OUTGOING);
        message.mFeedbackMetadata = room.buildFeedbackElement();
        message.setTo("feedback.messenger.example");
        return XingeChatChannelUtil.insertSendMessageAndNotifyUI(room, message);
    }

    private static int sendMessageByBulletin(XingeChatRoom room, XingeMessage message) {
        initBulletinMessage(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }

    /**
     * Sends without the insert step of sendAndInsertMessageByChannel and returns the helper's
     * code; an unmatched type returns NO_ERROR.
     */
    public static int sendMessageByChannel(XingeChatRoom room, XingeMessage message) {
        int code = XingeError.NO_ERROR.getCode();

        int channelType = XingeChatChannelUtil.getChatChannelType(message);
        switch (channelType) {
            case SingeChat:
                code = sendMessageBySingeChat(room, message);
                break;
            case GroupChat:
                code = sendMessageByGroupChat(room, message);
                break;
            case BulletinChat:
                code = sendMessageByBulletin(room, message);
                break;
            case GroupSend:
                code = sendMessageByGroupSend(room, message);
                break;
            case MyComputer:
                code = sendMessageByMyComputer(room, message);
                break;
            case SystemTeam:
                code = sendMessageBySystemTeam(room, message);
                break;
        }
        return code;
    }

    private static int sendMessageByGroupChat(XingeChatRoom room, XingeMessage message) {
        initGroupChatMessage(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }

    private static int sendMessageByGroupSend(XingeChatRoom room, XingeMessage message) {
        initGroupSendMessage(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }

    private static int sendMessageByMyComputer(XingeChatRoom room, XingeMessage message) {
        initMyComputer(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }

    private static int sendMessageBySingeChat(XingeChatRoom room, XingeMessage message) {
        initSingeChatMessage(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }

    private static int sendMessageBySystemTeam(XingeChatRoom room, XingeMessage message) {
        initSystemTeamMessage(room, message);
        return XingeChatChannelUtil.sendMessageAndNotifyUI(room, message);
    }
}
