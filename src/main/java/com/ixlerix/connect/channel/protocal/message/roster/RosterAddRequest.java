package com.ixlerix.connect.channel.protocal.message.roster;

import java.io.IOException;

import org.jivesoftware.smack.h.a;
import org.jivesoftware.smack.h.b;
import org.jivesoftware.smack.h.j;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Roster message <action class="roster" method="add"> carried by a message packet; also its own parser.
 */
public class RosterAddRequest extends j implements b {

	public static final String ClassName = "roster";
	public static final String MethodName = "add";

	private String sender;
	private String receiver;
	private String name;
	private String reason;
	private String answer;
	private String sync;

	public RosterAddRequest() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(className).append("\" method=\"").append(methodName).append("\">");
		if (sender != null) {
			builder.append("<sender>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(sender)).append("</sender>");
		}
		if (receiver != null) {
			builder.append("<receiver>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(receiver)).append("</receiver>");
		}
		if (name != null) {
			builder.append("<name>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(name)).append("</name>");
		}
		if (reason != null) {
			builder.append("<reason>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(reason)).append("</reason>");
		}
		if (answer != null) {
			builder.append("<answer>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(answer)).append("</answer>");
		}
		if (sync != null) {
			builder.append("<sync>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(sync)).append("</sync>");
		}
		builder.append("</action>");
		return builder.toString();
	}

	/**
	 * Reads the children of the action element up to its end tag.
	 */
	@Override
	public a parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
		RosterAddRequest result = new RosterAddRequest();
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("sender".equalsIgnoreCase(tagName)) {
					result.sender = parser.nextText();
				} else if ("receiver".equalsIgnoreCase(tagName)) {
					result.receiver = parser.nextText();
				} else if ("name".equalsIgnoreCase(tagName)) {
					result.name = parser.nextText();
				} else if ("reason".equalsIgnoreCase(tagName)) {
					result.reason = parser.nextText();
				} else if ("answer".equalsIgnoreCase(tagName)) {
					result.answer = parser.nextText();
				} else if ("sync".equalsIgnoreCase(tagName)) {
					result.sync = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG && "action".equalsIgnoreCase(parser.getName())) {
				break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return result;
	}
}
