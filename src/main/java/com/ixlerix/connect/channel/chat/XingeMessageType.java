package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.k;

/**
 * Message kind on the stored row. toPacket and fromPacket map it to the packet type by constant
 * name, so names must match there.
 */
public enum  XingeMessageType {

    chat,
    groupchat,
    masschat,
    bulletin,
    mycomputer,

    // 系统小助手号 消息
    systemTeam,

    normal,
    ack,

    headline,

    activity,
    notice,
    request,
    sync,
    offack,

    error,
    require,

    MessageType;

    /**
     * A null or unknown name is logged and returns normal.
     */
    public static XingeMessageType fromString(String string) {
        XingeMessageType result = normal;

        try {
            result = valueOf(string);
        } catch (Exception e) {
            Logger.eForImModule(e.getMessage(), e);
            return result;
        }

        return result;
    }

    /**
     * Matches by name; for example, a packet type named "groupchat" gives groupchat.
     */
    protected static XingeMessageType fromType(k type) {
        return fromString(type.name());
    }
}
