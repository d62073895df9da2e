/*
 * Builds the SET request that removes a friend, sent to profile.chat.example with class "roster"
 * and method "remove". getXml writes the receiver, name and reason in that order as escaped XML
 * text, leaving out any that is null. parseIQ reads nothing and returns null.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterRemoveSetIQ extends XingeIQProcotal {
	public static final String ClassName = "roster";

	public static final String MethodName = "remove";

	private String receiver;
	// 移出原因
	private String reason;
	
	// 用户昵称
	private String name;
	
	/**
	 * The reason comes first in the arguments but last in the body.
	 */
	public RosterRemoveSetIQ(String reason, String receiver, String name) {
		super();
		init();
		this.reason = reason;
		this.receiver = receiver;
		this.name = name;
		this.setTo("profile.chat.example");
		
	}

	private void init() {
		className = RosterRemoveSetIQ.ClassName;
		methodName = RosterRemoveSetIQ.MethodName;
	}


	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();

		// Unlike the add requests, fields are skipped when null rather than when empty, so an
		// empty string still produces an element such as <receiver></receiver>.
		if (null != receiver) {
			buf.append("<receiver>").append(escapeXml(receiver)).append("</receiver>");
		}
		
		if (null != name) {
			buf.append("<name>").append(escapeXml(name)).append("</name>");
		}
		

		if (reason != null) {
			buf.append("<reason>").append(escapeXml(reason)).append("</reason>");
		}

		return buf.toString();
	}

	/**
	 * Null stays null. Otherwise the five predefined entities are escaped, so "<a>" becomes
	 * "&lt;a&gt;".
	 */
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

	@Override
	public IQ parseIQ(final XmlPullParser parser) {
		return null;
	}

}
