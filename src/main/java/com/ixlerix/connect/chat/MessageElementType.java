/*
 * Enumerates the child elements a chat message can carry, pairing each element name with its
 * namespace. Some constants share a name and differ only by namespace (received, request, x), and
 * others share a namespace across names (chatstates, urn:xinge:group), so identification needs
 * both values. fromString hands that pairing to MessageElementTypeUtil, which yields NONE for
 * names it does not know.
 */
package com.ixlerix.connect.chat;

public enum MessageElementType {
    NOTIFY("notify", "tranfer.mms.com"),
    APPLICATION("application", "extends.mms.com"),
    BULLETIN("bulletin", "com.ixlerix.notification"),
    READ_SYN("query", "com.ixlerix.read.status.syn"),
    CLIENT_RECEIPT("received", "urn:xmpp:receipts"),
    SERVER_RECEIPT("received", "urn:xinge:receipts:server"),
    MMS_SERVER_RECEIPT("received", "com.ixlerix.mms"),
    CLIENT_READ("received", "urn:xinge:read:client"),
    CLIENT_REQUEST("request", "urn:xmpp:receipts"),
    SERVER_REQUEST("request", "urn:xinge:receipts:server"),
    MMS_SERVER_REQUEST("request", "com.ixlerix.mms"),
    XINGE_IDENTITY("identity", "urn:xinge:identity"),
    XMPP_DELAY("delay", "urn:xmpp:delay"),    // XEP-0203 Delayed Delivery
    XMPP_GEOLOC("geoloc", "http://jabber.org/protocol/geoloc"), // XEP-0080: User Location
    XMPP_NICK("nick", "http://jabber.org/protocol/nick"),    // XEP-0172: User Nickname
    XMPP_SOURCE("source", "com.ixlerix.transfer.file"),
    CHATSTATES_ACTIVE("active", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_COMPOSING("composing", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_PAUSED("paused", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_INACTIVE("inactive", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_GONE("gone", "http://jabber.org/protocol/chatstates"),
    GROUP_JOINED("joined", "urn:xinge:group"),
    GROUP_INVITE("invite", "urn:xinge:group"),
    GROUP_LEAVE("leave", "urn:xinge:group"),
    GROUP_LEFT("left", "urn:xinge:group"),
    GROUP_KICK("kick", "urn:xinge:group"),
    EMBEDDED_DATA("data", "urn:xmpp:bob"), // XEP-231: Bits of Binary
    EMBEDDED_FILE("file", "urn:xinge:filesharing"),
    EMBEDDED_CARD("card", "urn:xinge:card"),
    EMBEDDED_EMOTION("emotion", "urn:xinge:emotion"),
    /**
     * Shares urn:xmpp:bob with EMBEDDED_DATA and is told apart only by its element name, feedback.
     */
    FEEDBACK_METADATA("feedback", "urn:xmpp:bob"),
    PUBSUB_EVENT("event", "http://jabber.org/protocol/pubsub#event"),
    GROUP_FROM("x", "http://jabber.org/protocol/muc#from"),
    GROUP_CREATE_INVITE("x", "http://jabber.org/protocol/muc#user"),
    MY_COMPUTER("terminal-sync", "com.ixlerix.assistant.sync"),
    GROUP_SEND("multi-send", "com.ixlerix.assistant.multisend"),
    NONE("none", "urn:xinge:nothing_happened");

    /**
     * Element local name, which is not unique across constants.
     */
    private String name;
    private String namespace;

    private MessageElementType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }


    /**
     * For example, ("received", "urn:xinge:receipts:server") resolves to SERVER_RECEIPT, and
     * ("foo", anything) resolves to NONE.
     */
    public static MessageElementType fromString(String name, String namespace) {
        return MessageElementTypeUtil.fromString(name, namespace);
    }
}
