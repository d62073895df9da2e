/*
 * Models and parses the message that clears pending friend requests for a list of jids. getXml
 * wraps each jid in an object element inside one list element. parseExtension collects the text of
 * every jid element, at any depth, until the closing action tag or the end of the document, and
 * returns a new instance instead of filling this one.
 */
package com.ixlerix.connect.channel.protocal.message.roster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Message <action class="pending.roster" method="remove"> naming the jids whose pending friend
 * requests are cleared: &lt;list&gt;&lt;object&gt;&lt;jid&gt;...&lt;/jid&gt;&lt;/object&gt;...&lt;/list&gt;.
 */
public class RosterClearMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "pending.roster";
	public static final String MethodName = "remove";

	/**
	 * Public and mutable: callers add jids before calling getXml, and the parser appends them in
	 * document order, keeping any duplicates.
	 */
	public List<String> jids = new ArrayList<String>();

	public RosterClearMessage() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(className).append("\" method=\"").append(methodName).append("\">");
		builder.append("<list>");
		for (String jid : jids) {
			builder.append("<object><jid>").append(jid).append("</jid></object>");
		}
		builder.append("</list>");
		builder.append("</action>");
		return builder.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
		RosterClearMessage result = new RosterClearMessage();
		while (true) {
			// The current event is checked before advancing, so a jid start tag the parser already
			// sits on is not skipped. nextText leaves the parser on that jid's end tag.
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG && "jid".equalsIgnoreCase(parser.getName())) {
				result.jids.add(parser.nextText());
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
