/*
 * Builds the SET request that accepts a friend request, sent to profile.chat.example under class
 * "roster" and method "add". getXml emits answer (fixed at "true"), the receiver escaped as XML
 * text and the name wrapped in CDATA. It skips any of these that is an empty string. The request
 * is only sent, and parseIQ reads nothing.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterAddAgreeSetIQ extends XingeIQProcotal {
	public static final String ClassName = "roster";

	public static final String MethodName = "add";

	// 好友请求操作是否同意
	private String answer = "true";
	
	// 好友请求信息的发送者JID
	private String receiver;
	
	// 说明用户名字
	private String name;

	
	public RosterAddAgreeSetIQ(String receiver, String name){
		super();
		init();
		this.receiver = receiver;
		this.name = name;
		this.setTo("profile.chat.example");
	}
	
	private void init() {
		className = RosterAddAgreeSetIQ.ClassName;
		methodName = RosterAddAgreeSetIQ.MethodName;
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
			// The name goes inside CDATA, so characters such as & and < pass through unescaped.
			buf.append("<name><![CDATA[").append(escapeCData(name)).append("]]></name>");
		}
		

		return buf.toString();
	}

	/**
	 * Replaces all five predefined XML entities, so "Tom & 'Jo'" becomes "Tom &amp;
	 * &apos;Jo&apos;". Null stays null.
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

	/**
	 * Splits each "]]>" across two CDATA sections so it cannot end the section early. For example,
	 * "a]]>b" becomes "a]]]]><![CDATA[>b", and inside <![CDATA[ ... ]]> that reads back as "a]]"
	 * then ">b", which is "a]]>b".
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
