/*
 * Builds the SET request that refuses a friend request. It uses class "roster" and method "add"
 * like the accept request, but answer is fixed at "false". getXml emits answer, receiver and name
 * as escaped XML text and leaves out any field that is an empty string. The constructor sets no
 * recipient.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterAddRefuseSetIQ extends XingeIQProcotal {
	public static final String ClassName = "roster";

	public static final String MethodName = "add";

	// 拒绝好友请求操作
	private String answer = "false";
	
	private String receiver;
	
	private String name;


	public RosterAddRefuseSetIQ(String receiver, String name){
		super();
		init();
		this.receiver = receiver;
		this.name = name;
	}
	
	private void init() {
		className = RosterAddRefuseSetIQ.ClassName;
		methodName = RosterAddRefuseSetIQ.MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();

		if (!("".equalsIgnoreCase(answer))) {
			buf.append("<answer>").append(answer).append("</answer>");
		}
		
		if (!("".equalsIgnoreCase(receiver))) {
			buf.append("<receiver>").append(escapeXml(receiver)).append("</receiver>");
		}
		
		if (!("".equalsIgnoreCase(name))) {
			// Unlike the accept request, the name is entity-escaped rather than wrapped in CDATA,
			// so a name of "A&B" is sent as <name>A&amp;B</name>.
			buf.append("<name>").append(escapeXml(name)).append("</name>");
		}

		return buf.toString();
	}

	/**
	 * Escapes one character at a time, so an & produced by an earlier replacement is never escaped
	 * again; null comes back as null.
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
