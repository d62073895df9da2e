/*
 * Packet extension for a message-recall notice carried in an action element with class "callback"
 * and method "add". The notice holds the message id, timestamp, chat type, sender and sender name.
 * getXml writes these fields with XML escaping, and parseExtension reads them back into a new
 * instance. RemovalMessageHandler routes on that instance.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import java.io.IOException;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemovalMessage extends AbstractXingePacketExtension implements
		IXingePacketExtensionProvider {

	public static final String ClassName = "callback";
	public static final String MethodName = "add";

	public String msgId;
	public String timeStamp;
	public String type;
	public String sender;
	public String senderName;

	/**
	 * The no-argument constructor sets the action class and method names; the parser creates its
	 * result this way.
	 */
	public RemovalMessage() {
		className = ClassName;
		methodName = MethodName;
	}

	/**
	 * This constructor fills the five fields but does not assign className or methodName. getXml
	 * writes the constants directly, so its output does not depend on them.
	 */
	public RemovalMessage(String msgId, String timeStamp, String type,
			String sender, String senderName) {
		this.msgId = msgId;
		this.timeStamp = timeStamp;
		this.type = type;
		this.sender = sender;
		this.senderName = senderName;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<action class=\""+ClassName+"\" method=\""+MethodName+"\">");
		sb.append("<messageid>").append(escapeXml(msgId)).append("</messageid>");
		sb.append("<timestamp>").append(escapeXml(timeStamp)).append("</timestamp>");
		sb.append("<type>").append(escapeXml(type)).append("</type>");
		sb.append("<sender>").append(escapeXml(sender)).append("</sender>");
		sb.append("<sendername>").append(escapeXml(senderName)).append("</sendername>");
		sb.append("</action>");
		return sb.toString();
	}

	/**
	 * Escapes the five XML special characters. The ampersand goes first so that entities added
	 * later are not escaped again, e.g. "a<b" becomes "a&lt;b". Null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Walks events from the current position until the closing action tag and copies the text of
	 * each known child into the new instance. The outer action start tag and unknown children are
	 * skipped. A repeated child keeps its last value.
	 */
	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		RemovalMessage message = new RemovalMessage();
		while (true) {
			int eventType = parser.getEventType();
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				if (!"action".equalsIgnoreCase(name)) {
					if ("messageid".equalsIgnoreCase(name)) {
						message.msgId = parser.nextText();
					} else if ("timestamp".equalsIgnoreCase(name)) {
						message.timeStamp = parser.nextText();
					} else if ("type".equalsIgnoreCase(name)) {
						message.type = parser.nextText();
					} else if ("sender".equalsIgnoreCase(name)) {
						message.sender = parser.nextText();
					} else if ("sendername".equalsIgnoreCase(name)) {
						message.senderName = parser.nextText();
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
