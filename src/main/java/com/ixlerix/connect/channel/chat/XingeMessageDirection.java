package com.ixlerix.connect.channel.chat;

/**
 * Whether a message was sent by this user (OUTGOING) or received (INCOMING).
 */
public enum XingeMessageDirection {

    /**
     * 发件盒
     */
    OUTGOING,

    /**
     * 收件盒
     */
    INCOMING;

    /**
     * Out-of-range ordinals return null here, while the other status enums fall back to a default
     * constant.
     */
    public static XingeMessageDirection valueOf(int ordinal) {
        if (ordinal < XingeMessageDirection.values().length && ordinal >= 0) {
            return XingeMessageDirection.values()[ordinal];
        }
        return null;
    }
}
