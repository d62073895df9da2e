/*
 * Packet extension for an action element with class "collection" and method "remove" that lists
 * room items, which RoomStoreHandler deletes one by one. getXml writes type, then each item
 * wrapped in an object element, then sync. parseExtension gathers every item text into items in
 * document order.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomStoreRemoveMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "collection";
	public static final String MethodName = "remove";

	public String type;
	/**
	 * Starts empty, so a notice with no item elements parses to an empty list.
	 */
	public List<String> items = new ArrayList<String>();
	public String sync;

	public RoomStoreRemoveMessage() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<action class=\"" + ClassName + "\" method=\""
				+ MethodName + "\">");
		sb.append("<type>").append(type).append("</type>");
		// Each entry becomes its own object element, in list order, without escaping.
		for (String item : items) {
			sb.append("<object>");
			sb.append("<item>").append(item).append("</item>");
			sb.append("</object>");
		}
		sb.append("<sync>").append(sync).append("</sync>");
		sb.append("</action>");
		return sb.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		RoomStoreRemoveMessage message = new RoomStoreRemoveMessage();
		while (true) {
			int eventType = parser.getEventType();
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				if (!"action".equalsIgnoreCase(name)) {
					if ("type".equalsIgnoreCase(name)) {
						message.type = parser.nextText();
					} else if ("item".equalsIgnoreCase(name)) {
						// Every item start tag inside the action adds one entry; object wrappers
						// match no branch and are stepped over.
						String roomId = parser.nextText();
						message.items.add(roomId);
					} else if ("sync".equalsIgnoreCase(name)) {
						message.sync = parser.nextText();
					}
				}
			} else if (XmlPullParser.END_TAG == eventType
					&& "action".equalsIgnoreCase(parser.getName())) {
				return message;
			}
			// nextText leaves the parser on the child's end tag, so next() moves on to the
			// following event.
			parser.next();
		}
	}
}
