/*
 * Holds one offline conversation entry parsed from an object element: its type, conversation id,
 * count, unread value and messages. parser fills the fields from a pull parser and counts echo
 * messages as they arrive. toXml writes the fields back without the enclosing object tag, which
 * OfflineDataManager adds around it.
 */
package com.ixlerix.connect.channel.offline;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
<object>
<type></type>
<conversation></conversation>
<count></count>
<unread></unread>
<list>
<message/>
</list>
</object>
* 
* */
public class OfflineData {
	public String type;
	public String conversation;
	public String count;
	public String unread;
	/**
	 * Only incremented, never reset, so parsing twice into one instance adds up both runs.
	 */
	public int echoCount;
	/**
	 * Stays null when no message element was seen; otherwise holds the messages in reverse of
	 * document order.
	 */
	public ArrayList<XingeMsgProtocal> messages;

	public OfflineData() {
	}

	public String getConversation() {
		return conversation;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<XingeMsgProtocal> getMessages() {
		return messages;
	}

	public String getType() {
		return type;
	}

	public String getUnread() {
		return unread;
	}

	private void addEchCount(XingeMsgProtocal message) {
		if (message.isEcho()) {
			echoCount++;
		}
	}

	/**
	 * Expects to start at or before the object start tag and stops at its end tag, at an action
	 * end tag or at document end. nextText leaves the parser on the matching end tag, which the
	 * trailing next() then steps past.
	 */
	public void parser(XmlPullParser parser) throws IOException, XMPPException, XmlPullParserException {
		while (true) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tagName = parser.getName();

				if ("unread".equals(tagName)) {
					unread = parser.nextText();
				} else if ("count".equalsIgnoreCase(tagName)) {
					count = parser.nextText();
				} else if ("conversation".equalsIgnoreCase(tagName)) {
					conversation = parser.nextText();
				} else if ("message".equalsIgnoreCase(tagName)) {
					if (messages == null) {
						messages = new ArrayList<XingeMsgProtocal>();
					}
					XingeMsgProtocal message = XingeMsgProtocal.parseMessage(parser);
					addEchCount(message);
					// Inserting at index 0 reverses the order: A,B,C become C,B,A.
					messages.add(0, message);
				} else if ("type".equalsIgnoreCase(tagName)) {
					type = parser.nextText();
				} else if ("list".equalsIgnoreCase(tagName)) {

				}
			} else if (parser.getEventType() == XmlPullParser.END_TAG) {
				if ("object".equalsIgnoreCase(parser.getName())) {
					return;
				} else if ("action".equalsIgnoreCase(parser.getName())) {
					return;
				}
			} else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				return;
			}
			parser.next();
		}
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<type>").append(type).append("</type>");
		if (conversation != null) {
			sb.append("<conversation>").append(conversation).append("</conversation>");
		}

		if (count != null) {
			sb.append("<count>").append(count).append("</count>");
		}

		if (unread != null) {
			sb.append("<unread>").append(unread).append("</unread>");
		}

		sb.append("<list>");
		if (messages != null) {
			for (XingeMsgProtocal message : messages) {
				sb.append(message.toXML());
			}
		}
		sb.append("</list>");
		return sb.toString();
	}
}
