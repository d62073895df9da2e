/*
 * Holds fixed service addresses for a messaging client and classifies a jid by comparing it, or
 * the bare address XingeStringUtils.parseBareAddress returns for it, against them. It also exposes
 * mutable public static fields and maps that any caller can read and replace, so they serve as
 * process-wide chat state. All checks except isGroupJid reject a null jid through
 * Preconditions.checkNotNull, which throws NullPointerException.
 */
package com.ixlerix.connect.channel.chat;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class ChatConstant {

    /**
     * app版本
     */
    public static final String APP_VERSION = "3.0.8";

    /**
     * 特定服务开头jid <br>
     */
    public static final String MUC_CAST_ADDRESS = "multicast.messenger.example";
    public static final String SYSTEM_PATICIPANT_TEAM_JID = "team@messenger.example";
    public static final String ASSISTANT_ADDRESS = "mine.messenger.example";
    /**
     * The concatenation yields "assistant.messenger.example.group_send", which isGroupSendJid
     * compares against.
     */
    public static final String GROUP_SEND_ADDRESS = "assistant.messenger.example" + ".group_send";
    public static final String Group_Send_Address_New = "mass.messenger.example";
    public static final String FILE_ADDRESS = "filetransport.messenger.example";
    public static final String FEEDBACK_ROOM_ID = "feedback.messenger.example(SYSTEM_TEAM)";
    public static final String FEEDBACK_ADDRESS = "feedback.messenger.example";
    public static final String SCHEDULE_ROOM_ID = "schedule.messenger.example(SYSTEM_TEAM)";
    public static final String BULLETIN_ADDRESS = "bulletin.messenger.example";

    public static final String BULLETIN_HTML_BTAG = "<bulletin>";
    public static final String BULLETIN_HTML_ETAG = "</bulletin>";

    public static final String GROUP_SEND_ROOM_ID = "assistant.messenger.example(GROUP_SEND)";

    public static final String MY_COMPUTER_ROOM_ID = "mine.messenger.example(MY_COMPUTER)";

    /**
     * isGroupJid tests for this suffix with contains, so it may appear anywhere in the jid.
     */
    public static final String MUC_SUFFIX = "@conference.messenger.example";

    /**
     * 临时会话记录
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
     * 免打扰的list
     */
    public static Map<String, String> DisturbList = new HashMap<String, String>();

    /**
     * 修改群头像的记录list
     */
    public static Map<String, String> ChangeAvatarList = new HashMap<String, String>();

    /**
     * Package-private, so classes in the same package can still instantiate it, although every
     * member is static.
     */
    ChatConstant() {
    }

    public static boolean isGroupJid(final String jid) {
        if (jid != null) {
            return jid.contains(MUC_SUFFIX);
        }
        return false;
    }

    /**
     * Compares the bare address case-insensitively; a null result from parseBareAddress yields
     * false.
     */
    public static boolean isGroupSendJid(final String jid) {
        Preconditions.checkNotNull(jid);

        final String bareAddress = XingeStringUtils.parseBareAddress(jid);
        if (bareAddress != null && bareAddress.equalsIgnoreCase(ChatConstant.GROUP_SEND_ADDRESS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches against ASSISTANT_ADDRESS, not MY_COMPUTER_ROOM_ID, using the same case-insensitive
     * bare-address comparison as isGroupSendJid.
     */
    public static boolean isMyComputerJid(final String jid) {
        Preconditions.checkNotNull(jid);

        final String bareAddress = XingeStringUtils.parseBareAddress(jid);
        if (bareAddress != null && bareAddress.equalsIgnoreCase(ChatConstant.ASSISTANT_ADDRESS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses an exact, case-sensitive match on the whole jid without parsing a bare address first.
     */
    public static boolean isSystemMulticastJid(final String jid) {
        Preconditions.checkNotNull(jid);
        if (ChatConstant.MUC_CAST_ADDRESS.equals(jid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses case-sensitive substring containment, so any bare address that includes
     * FEEDBACK_ADDRESS counts.
     */
    public static boolean isSystemTeamJid(final String jid) {
        Preconditions.checkNotNull(jid);

        final String bareAddress = XingeStringUtils.parseBareAddress(jid);
        if (bareAddress != null && bareAddress.contains(ChatConstant.FEEDBACK_ADDRESS)) {
            return true;
        } else {
            return false;
        }
    }


}
