/*
 * Room update message extension carrying an optional name, subject, description, mode and sender,
 * tagged with class "room" and method "update". getXml writes the set fields as escaped child
 * elements, and parseExtension reads the same element names back into a new instance, so one class
 * acts as both message and provider. The constructor's init call sets the tags that identify the
 * message.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import java.io.IOException;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomUpdateMsg extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "room";
	public static final String MethodName = "update";
	
	/**
	 * Each field stays null until set or parsed, and null fields are left out of getXml.
	 */
	private String name;
	private String subject;
	private String description;
	private String mode;
	private String sender;
	
 	public RoomUpdateMsg() {
		init();
	}
 	
 	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getDescription() {
		return description;
	}

	public String getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public String getSender() {
		return sender;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Writes only the non-null fields, always in the order name, subject, description, mode,
	 * sender. An empty string still produces an empty element. For example, name "A&B" gives
	 * "<name>A&amp;B</name>".
	 */
	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();

		if (null != this.name) {
			sb.append("<").append("name").append(">").append(escapeXml(this.name))
					.append("</").append("name").append(">");
		}

		if (null != this.subject) {
			sb.append("<").append("subject").append(">").append(escapeXml(this.subject))
					.append("</").append("subject").append(">");
		}

		if (null != this.description) {
			sb.append("<").append("description").append(">").append(escapeXml(this.description))
					.append("</").append("description").append(">");
		}
		
		if (null != this.mode) {
			sb.append("<").append("mode").append(">").append(escapeXml(this.mode))
					.append("</").append("mode").append(">");
		}
		
		if (null != this.sender) {
			sb.append("<").append("sender").append(">").append(escapeXml(this.sender))
					.append("</").append("sender").append(">");
		}
		
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities and leaves all others unchanged, so
	 * "a<b" becomes "a&lt;b". The argument must be non-null, which getXml checks before each call.
	 */
	private static String escapeXml(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Holds the current tag name and then that element's text; each loop turn reassigns it
		// before use.
		String name = null;
		// Parsed values go into a fresh instance rather than this one, so the provider object is
		// left unchanged.
		RoomUpdateMsg msg = new RoomUpdateMsg();

		while (true) {

			int eventType = parser.getEventType();

			if (XmlPullParser.START_TAG == eventType) {

				name = parser.getName();

				// Tag names match case-insensitively. Unknown tags are passed over but their
				// children are still visited, and a repeated element overwrites the earlier value.
				if ("action".equalsIgnoreCase(name)) {
					// nothing to do
				} else if ("name".equalsIgnoreCase(name)) {
					// nextText returns the element's text and leaves the parser on its end tag,
					// which the parser.next() call below steps past; "<name>Lab</name>" sets name
					// to "Lab".
					name = parser.nextText();
					msg.name = name;
				} else if ("subject".equalsIgnoreCase(name)) {
					name = parser.nextText();
					msg.subject = name;
				} else if ("description".equalsIgnoreCase(name)) {
					name = parser.nextText();
					msg.description = name;
				} else if ("mode".equalsIgnoreCase(name)) {
					name = parser.nextText();
					msg.mode = name;
				} else if ("sender".equalsIgnoreCase(name)) {
					name = parser.nextText();
					msg.sender = name;
				}

			} else if (XmlPullParser.END_TAG == eventType) {
				name = parser.getName();

				// Only the closing action tag ends the loop; any other end tag just advances the
				// parser.
				if ("action".equalsIgnoreCase(name)) {
					break;
				}
			}

			parser.next();
		}

		return msg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
}
