package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.base.util.Logger;

/**
 * Lifecycle of a stored message. Incoming messages move from unread to read. Outgoing messages
 * move through delivering, server and client receipt, and finally read. INVALID marks a value that
 * could not be parsed.
 */
public enum  XingeMessageStatus {

    /**
     * Invalid status
     */
    INVALID,

    /**
     * The message is received, but unread
     */
    INCOMING_UNREAD,

    /**
     * The message received is or has already been read
     */
    INCOMING_READ,

    /**
     * The XMPP producing state, waiting for server receipt acknowledgment
     */
    OUTGOING_DELIVERING,

    /**
     * The XMPP producing state, waiting for client receipt acknowledgment
     */
    OUTGOING_DELIVERED,

    /**
     * The XMPP producing state, sent and failed to receive the receipt
     */
    OUTGOING_DELIVERY_FAILED,

    /**
     * The message is received by the server
     */
    OUTGOING_SERVER_RECEIVED,

    /**
     * The message is received by the client
     */
    OUTGOING_CLIENT_RECEIVED,

    /**
     * The message sent has been acknowledged
     */
    OUTGOING_READ;

    /**
     * A null or unknown name is logged and returns INVALID.
     */
    public static XingeMessageStatus fromString(String string) {
        XingeMessageStatus result = INVALID;
        try {
            result = valueOf(string);
        } catch (Exception e) {
            Logger.eForImModule(e.getMessage(), e);
            result = INVALID;
        }
        return result;
    }

    /**
     * Ordinals outside 0..values().length-1 return INVALID instead of throwing.
     */
    public static XingeMessageStatus valueOf(int ordinal) {
        if (ordinal < XingeMessageStatus.values().length && ordinal >= 0) {
            return XingeMessageStatus.values()[ordinal];
        }
        return INVALID;
    }
}
