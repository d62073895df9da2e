/*
 * Packet extension for a collection action that holds a list of chat room items and a sync flag.
 * getXml wraps each item as object/item inside a list element. parseExtension collects every item
 * text, in document order, into chatroomList and also reads type and sync. It uses the same class
 * and method constants as RoomStoreAddMessage.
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

public class RoomStoreCancelMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "collection";
	public static final String MethodName = "add";

	public String type;
	/**
	 * Starts empty. getXml writes an empty list element when nothing was added, and the parser
	 * appends to this list.
	 */
	public List<String> chatroomList = new ArrayList<String>();
	
	public String sync;

	public RoomStoreCancelMessage() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<action class=\""+ClassName+"\" method=\""+MethodName+"\">");
		sb.append("<list>");
		// Each entry becomes its own object element, in list order.
		for (String chatroom : chatroomList) {
			sb.append("<object>");
			sb.append("<item>").append(chatroom).append("</item>");
			sb.append("</object>");
		}
		sb.append("</list>");
		// Values are not escaped; a null sync is written as "null".
		sb.append("<sync>").append(sync).append("</sync>");
		sb.append("</action>");
		return sb.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		RoomStoreCancelMessage message = new RoomStoreCancelMessage();
		while (true) {
			int eventType = parser.getEventType();
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				if (!"action".equalsIgnoreCase(name)) {
					if ("type".equalsIgnoreCase(name)) {
						message.type = parser.nextText();
					} else if ("object".equalsIgnoreCase(name)) {
					} else if ("item".equalsIgnoreCase(name)) {
						// Object wrappers match an empty branch and are stepped over. Only the
						// inner item text is kept, one list entry per item.
						String chatroom = parser.nextText();
						message.chatroomList.add(chatroom);
					}
					else if ("sync".equalsIgnoreCase(name)) {
						message.sync = parser.nextText();
					}
				}
			} else if (XmlPullParser.END_TAG == eventType
					&& "action".equalsIgnoreCase(parser.getName())) {
				return message;
			}
			// nextText leaves the parser on the item's end tag, so next() moves on to the
			// following event.
			parser.next();
		}
	}
}
