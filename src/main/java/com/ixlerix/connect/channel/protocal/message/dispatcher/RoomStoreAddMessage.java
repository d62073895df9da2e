/*
 * Packet extension for an action element with class "collection" and method "add", carrying type,
 * item, ctime and sync. getXml writes the four fields in fixed order, and parseExtension reads
 * them into a new instance. RoomStoreHandler uses item and ctime to save a chat room locally.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import java.io.IOException;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomStoreAddMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "collection";
	public static final String MethodName = "add";

	public String type;
	public String item;
	public String ctime;
	public String sync;

	public RoomStoreAddMessage() {
		init();
	}

	/**
	 * Sets the action class and method names that identify this extension.
	 */
	private void init(){
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<action class=\""+ClassName+"\" method=\""+MethodName+"\">");
		// Values are appended without escaping, and a null field is written as the text "null".
		sb.append("<type>").append(type).append("</type>");
		sb.append("<item>").append(item).append("</item>");
		sb.append("<ctime>").append(ctime).append("</ctime>");
		sb.append("<sync>").append(sync).append("</sync>");
		sb.append("</action>");
		return sb.toString();
	}

	/**
	 * Reads from the current event until the closing action end tag and copies each recognised
	 * child's text into its field. Unrecognised children and the action start tag are stepped
	 * over. A repeated child keeps its last value.
	 */
	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		RoomStoreAddMessage message = new RoomStoreAddMessage();
		while (true) {
			int eventType = parser.getEventType();
			if (XmlPullParser.START_TAG == eventType) {
				String name = parser.getName();
				if (!"action".equalsIgnoreCase(name)) {
					if ("type".equalsIgnoreCase(name)) {
						message.type = parser.nextText();
					} else if ("item".equalsIgnoreCase(name)) {
						message.item = parser.nextText();
					} else if ("ctime".equalsIgnoreCase(name)) {
						message.ctime = parser.nextText();
					} else if ("sync".equalsIgnoreCase(name)) {
						message.sync = parser.nextText();
					}
				}
			} else if (XmlPullParser.END_TAG == eventType
					&& "action".equalsIgnoreCase(parser.getName())) {
				return message;
			}
			// nextText ends on the child's end tag, so next() moves on to the following event.
			parser.next();
		}
	}
}
