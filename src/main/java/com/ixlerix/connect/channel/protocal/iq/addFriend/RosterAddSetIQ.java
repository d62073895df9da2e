/*
 * Builds the SET request that asks to add a user as a friend, addressed to profile.chat.example
 * under class "roster" and method "add". getXml writes the receiver and reason as escaped XML text
 * and the name inside CDATA, omitting each one that is an empty string. The request is outbound,
 * so parseIQ reads nothing and returns null.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterAddSetIQ extends XingeIQProcotal {
	public static final String ClassName = "roster";

	public static final String MethodName = "add";

	// 需要添加为好友的JID
	private String receiver;
	private String name;
	
	private String reason;

	public RosterAddSetIQ(String receiver, String name, String reason) {
		super();
		init();
		this.receiver = receiver;
		this.name = name;
		this.reason = reason;
		this.setTo("profile.chat.example");
	}

	private void init() {
		className = RosterAddSetIQ.ClassName;
		methodName = RosterAddSetIQ.MethodName;
	}


	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();

		if (!("".equalsIgnoreCase(receiver))) {
			buf.append("<receiver>").append(escapeXml(receiver)).append("</receiver>");
		}
		
		if (!("".equalsIgnoreCase(name))) {
			buf.append("<name><![CDATA[").append(escapeCData(name)).append("]]></name>");
		}
		
		// The reason is entity-escaped, so "a<b" goes out as <reason>a&lt;b</reason>.
		if (!("".equalsIgnoreCase(reason))) {
			buf.append("<reason>").append(escapeXml(reason)).append("</reason>");
		}
		

		return buf.toString();
	}

	private static String escapeXml(final String text) {
		if (text == null) {
			return null;
		}
		final StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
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

	/**
	 * Breaks each "]]>" into "]]]]><![CDATA[>" so the name cannot close its CDATA section early; a
	 * name without "]]>" passes unchanged.
	 */
	private static String escapeCData(final String text) {
		if (text == null) {
			return null;
		}
		return text.replace("]]>", "]]]]><![CDATA[>");
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) {
		return null;
	}

}
