/*
 * Collects the fixed room ids, system JIDs and service addresses used by the chat layer, plus
 * public mutable statics that act as process-wide shared state. Most is...Jid helpers reduce a JID
 * to its bare form and compare it case-insensitively against these addresses, so a resource suffix
 * does not change the result. Each helper throws NullPointerException for a null JID.
 */
package com.ixlerix.connect.chat;

import com.google.common.base.Preconditions;

import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

public class ChatConstant {

    public static final String APP_VERSION = "3.0.4";

    public static final String SYSTEM_TEAM_ROOM_ID = "team@corp.example(SYSTEM_TEAM)";
    public static final String GROUP_SEND_ROOM_ID = "assistant.corp.example(GROUP_SEND)";
    public static final String SCHEDULE_ROOM_ID = "schedule.corp.example(SYSTEM_TEAM)";
    public static final String MY_COMPUTER_ROOM_ID = "assistant.corp.example(MY_COMPUTER)";
    public static final String FEEDBACK_ROOM_ID = "feedback.corp.example(SYSTEM_TEAM)";

    public final static String SYSTEM_PATICIPANT_ASSISTANT_JID = "assistant@corp.example";
    public final static String SYSTEM_PATICIPANT_TEAM_JID = "team@corp.example";

    public static final String ASSISTANT_ADDRESS = "assistant.corp.example";
    public static final String GROUP_SEND_ADDRESS = "assistant.corp.example.group_send";
    public static final String FEEDBACK_ADDRESS = "feedback.corp.example";
    public static final String BULLETIN_ADDRESS = "bulletin.corp.example";
    public static final String FILE_ADDRESS = "filetransport.corp.example";
    public static final String MUC_CAST_ADDRESS = "multicast.corp.example";

    public final static String MESSAGE_TAG_NOTIFICATION = "notification";
    /**
     * 广播类型消息tag属性值--系统消息
     */
    public final static String MESSAGE_TAG_SYSTEM = "system";


    /**
     * These are plain public static strings and HashMaps shared across the whole process. This
     * class never resets or guards them, so callers decide when they change.
     */
    public static String TmpConRoomId = "";
    public static HashMap<String, String> TmpConRoomIdMap = new HashMap<String, String>();
    public static String DelayMsgNotification = "";
    public static int getAllUnReadNumFromServer = 0;
    public static HashMap<String, Boolean> ISChatRoomClkMap = new HashMap<String, Boolean>();
    public static HashMap<String, Integer> UnReadNumMap = new HashMap<String, Integer>();
    public static HashMap<String, Integer> ChatRoomPullCountMap = new HashMap<String, Integer>();
    public static String DBMobileKey = "";

    /**
     * Package-private constructor. Every member is static, so no instance is needed.
     */
    ChatConstant(){

    }

    public static boolean isSystemJid(String jid) {
        Preconditions.checkNotNull(jid);
        String buddyJid = StringUtils.parseBareAddress(jid);
        return (buddyJid != null && (buddyJid.equalsIgnoreCase(SYSTEM_PATICIPANT_TEAM_JID) || buddyJid.equalsIgnoreCase(SYSTEM_PATICIPANT_ASSISTANT_JID) || buddyJid.equalsIgnoreCase(FEEDBACK_ADDRESS)));
    }

    /**
     * Same check as isSystemJid minus the assistant JID, so only team and feedback addresses
     * match.
     */
    public static boolean isSystemTeamJid(String jid) {
        Preconditions.checkNotNull(jid);
        String buddyJid = StringUtils.parseBareAddress(jid);
        return (buddyJid != null && (buddyJid.equalsIgnoreCase(SYSTEM_PATICIPANT_TEAM_JID) || buddyJid.equalsIgnoreCase(FEEDBACK_ADDRESS)));
    }

    /**
     * Matches the bare assistant domain, not the assistant@ user JID that isSystemAssistantJid
     * checks.
     */
    public static boolean isMyComputerJid(String jid) {
        Preconditions.checkNotNull(jid);
        String buddyJid = StringUtils.parseBareAddress(jid);
        return (buddyJid != null && (buddyJid.equalsIgnoreCase(ASSISTANT_ADDRESS)));
    }

    public static boolean isGroupSendJid(String jid) {
        Preconditions.checkNotNull(jid);
        String buddyJid = StringUtils.parseBareAddress(jid);
        return (buddyJid != null && (buddyJid.equalsIgnoreCase(GROUP_SEND_ADDRESS)));
    }
    /**
     * 是否为小助手消息
     */
    public static boolean isSystemAssistantJid(String jid) {
        Preconditions.checkNotNull(jid);
        String buddyJid = StringUtils.parseBareAddress(jid);
        return (buddyJid != null && (buddyJid.equalsIgnoreCase(SYSTEM_PATICIPANT_ASSISTANT_JID)));
    }

    /**
     * Unlike the other checks, this one compares the whole string case-sensitively without
     * stripping a resource, so multicast.corp.example/x does not match.
     */
    public static boolean isSystemMulticastJid(String jid) {
        Preconditions.checkNotNull(jid);
        return MUC_CAST_ADDRESS.equals(jid);
    }

}
