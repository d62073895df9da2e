/*
 * Maps an element name and namespace to a MessageElementType in two steps. First a name-keyed
 * cache picks a candidate constant. Then, for the three shared names, the namespace chooses among
 * the constants that use that name. The cache is filled once when the class loads and is only read
 * afterwards.
 */
package com.ixlerix.connect.chat;

import java.util.HashMap;

public class MessageElementTypeUtil {
	/**
	 * Keyed by element name only, so each shared name holds one representative: received maps to
	 * CLIENT_RECEIPT, request to CLIENT_REQUEST and x to GROUP_FROM. The other variants are
	 * reached only through the namespace helpers below.
	 */
	private static HashMap<String, MessageElementType> mCache = new HashMap<String, MessageElementType>();
	static {
		mCache.put(MessageElementType.NOTIFY.getName(), MessageElementType.NOTIFY);
		mCache.put(MessageElementType.APPLICATION.getName(), MessageElementType.APPLICATION);
		mCache.put(MessageElementType.BULLETIN.getName(), MessageElementType.BULLETIN);
		mCache.put(MessageElementType.READ_SYN.getName(), MessageElementType.READ_SYN);
		mCache.put(MessageElementType.CLIENT_RECEIPT.getName(), MessageElementType.CLIENT_RECEIPT);
		mCache.put(MessageElementType.CLIENT_REQUEST.getName(), MessageElementType.CLIENT_REQUEST);
		mCache.put(MessageElementType.GROUP_FROM.getName(), MessageElementType.GROUP_FROM);
		mCache.put(MessageElementType.XINGE_IDENTITY.getName(), MessageElementType.XINGE_IDENTITY);
		mCache.put(MessageElementType.XMPP_DELAY.getName(), MessageElementType.XMPP_DELAY);
		mCache.put(MessageElementType.XMPP_GEOLOC.getName(), MessageElementType.XMPP_GEOLOC);
		mCache.put(MessageElementType.XMPP_NICK.getName(), MessageElementType.XMPP_NICK);
		mCache.put(MessageElementType.XMPP_SOURCE.getName(), MessageElementType.XMPP_SOURCE);
		mCache.put(MessageElementType.CHATSTATES_ACTIVE.getName(), MessageElementType.CHATSTATES_ACTIVE);
		mCache.put(MessageElementType.CHATSTATES_COMPOSING.getName(), MessageElementType.CHATSTATES_COMPOSING);
		mCache.put(MessageElementType.CHATSTATES_PAUSED.getName(), MessageElementType.CHATSTATES_PAUSED);
		mCache.put(MessageElementType.CHATSTATES_INACTIVE.getName(), MessageElementType.CHATSTATES_INACTIVE);
		mCache.put(MessageElementType.CHATSTATES_GONE.getName(), MessageElementType.CHATSTATES_GONE);
		mCache.put(MessageElementType.GROUP_JOINED.getName(), MessageElementType.GROUP_JOINED);
		mCache.put(MessageElementType.GROUP_INVITE.getName(), MessageElementType.GROUP_INVITE);
		mCache.put(MessageElementType.GROUP_LEAVE.getName(), MessageElementType.GROUP_LEAVE);
		mCache.put(MessageElementType.GROUP_LEFT.getName(), MessageElementType.GROUP_LEFT);
		mCache.put(MessageElementType.GROUP_KICK.getName(), MessageElementType.GROUP_KICK);
		mCache.put(MessageElementType.EMBEDDED_DATA.getName(), MessageElementType.EMBEDDED_DATA);
		mCache.put(MessageElementType.EMBEDDED_FILE.getName(), MessageElementType.EMBEDDED_FILE);
		mCache.put(MessageElementType.EMBEDDED_CARD.getName(), MessageElementType.EMBEDDED_CARD);
        mCache.put(MessageElementType.EMBEDDED_EMOTION.getName(), MessageElementType.EMBEDDED_EMOTION);
		mCache.put(MessageElementType.FEEDBACK_METADATA.getName(), MessageElementType.FEEDBACK_METADATA);
		mCache.put(MessageElementType.PUBSUB_EVENT.getName(), MessageElementType.PUBSUB_EVENT);
		mCache.put(MessageElementType.MY_COMPUTER.getName(), MessageElementType.MY_COMPUTER);
		mCache.put(MessageElementType.GROUP_SEND.getName(), MessageElementType.GROUP_SEND);
		mCache.put(MessageElementType.NONE.getName(), MessageElementType.NONE);
	}
	
	public static MessageElementType fromString(String name, String namespace) {
		// The cache lookup is case-sensitive while the branches below ignore case, so a name such
		// as RECEIVED misses the cache and returns NONE before any namespace check.
		MessageElementType type = mCache.get(name);
		if (type == null) {
			type = MessageElementType.NONE;
			return type;
		}
		
		// Only these three names are refined by namespace. Any other cached name returns its
		// constant even when the namespace differs from the enum's, so ("active", "x:y") still
		// yields CHATSTATES_ACTIVE.
		if (MessageElementType.CLIENT_RECEIPT.getName().equalsIgnoreCase(name)) {
			type = getReceipt(namespace);
		} else if (MessageElementType.CLIENT_REQUEST.getName().equalsIgnoreCase(name)) {
			type = getRequest(namespace);
		} else if (MessageElementType.GROUP_FROM.getName().equalsIgnoreCase(name)) {
			type = getGroup(namespace);
		}
		
		return type;
	}

	private static MessageElementType getReceipt(String namespace) {
		MessageElementType type;
		// Anything that is not one of the first three namespaces falls through to CLIENT_READ,
		// including null, because equalsIgnoreCase returns false for null. So ("received",
		// "urn:xinge:read:client") and ("received", null) both resolve to CLIENT_READ.
		if (MessageElementType.CLIENT_RECEIPT.getNamespace().equalsIgnoreCase(namespace)) {
			type = MessageElementType.CLIENT_RECEIPT;
		} else if (MessageElementType.SERVER_RECEIPT.getNamespace().equalsIgnoreCase(namespace)) {
			type = MessageElementType.SERVER_RECEIPT;
		} else if(MessageElementType.MMS_SERVER_RECEIPT.getNamespace().equalsIgnoreCase(namespace)) {
		    type = MessageElementType.MMS_SERVER_RECEIPT;
		} else {
			type = MessageElementType.CLIENT_READ;
		}
		
		return type;
	}
	
	private static MessageElementType getRequest(String namespace) {
		MessageElementType type;
		// Null or unknown namespaces default to MMS_SERVER_REQUEST, so ("request", "other")
		// resolves to MMS_SERVER_REQUEST.
		if (MessageElementType.CLIENT_REQUEST.getNamespace().equalsIgnoreCase(namespace)) {
			type = MessageElementType.CLIENT_REQUEST;
		} else if (MessageElementType.SERVER_REQUEST.getNamespace().equalsIgnoreCase(namespace)) {
			type = MessageElementType.SERVER_REQUEST;
		} else {
			type = MessageElementType.MMS_SERVER_REQUEST;
		}
		
		return type;
	}
	
	private static MessageElementType getGroup(String namespace) {
		MessageElementType type;
		// Any namespace other than muc#from yields GROUP_CREATE_INVITE, including the muc#user
		// namespace and null.
		if (MessageElementType.GROUP_FROM.getNamespace().equalsIgnoreCase(namespace)) {
			type = MessageElementType.GROUP_FROM;
		} else {
			type = MessageElementType.GROUP_CREATE_INVITE;
		}
		
		return type;
	}
}
