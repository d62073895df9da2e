/*
 * Packet extension that both builds and parses the read-sync action exchanged between devices:
 * class "offline", method "update", with optional conversation, type, message id and timestamp
 * children. getXml serializes only the non-null fields, escaping each value. parseExtension, the
 * provider side, reads the same children into a fresh instance and stops at the closing action
 * tag.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import java.io.IOException;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息包格式
 * <action class=\"offline\" method=\"update\">
 *     <conversation>会话JID</conversation>
 *     <messageid>消息ID</messageid>
 * </action>
 *
 * 还有一个精确到房间已读时间的版本，用于多点同步操作.
 */
public class ReadSyncMessage extends AbstractXingePacketExtension implements IXingePacketExtensionProvider{

	/**
	 * init copies these names into the inherited className and methodName, and every constructor
	 * calls init.
	 */
	public static final String ClassName="offline";
	public static final String MethodName = "update";

	private String conversation;
	private String messageid;
	private String type;		//chat / groupchat / bulletin
	private String timestamp;	//同步已读时间用的时间戳

	public ReadSyncMessage() {
		init();
	}
	/**
	 * The argument order is conversation, type, messageid, timestamp; any may be null, and getXml
	 * then omits that element.
	 */
	public ReadSyncMessage(String conversation,String type,String messageid,String timestamp) {
		this.conversation = conversation;
		this.timestamp = timestamp;
		this.type = type;
		this.messageid = messageid;
		init();
	}
	private void init(){
		this.className = ClassName;
		this.methodName = MethodName;
	}
	private void reset() {
		conversation = null;
		messageid = null;
		type = null;
		timestamp = null;
	}

	public String getConversation() {
		return conversation;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getType() {
		return type;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		// The opening tag is written literally rather than from ClassName and MethodName, so
		// changing those constants does not change the serialized form.
		sb.append("<action class=\"offline\" method=\"update\">");
		// Children always come out in the order conversation, type, messageid, timestamp; e.g.
		// conversation "a&b" with type "chat" gives
		// <conversation>a&amp;b</conversation><type>chat</type> inside the action element.
		if(conversation!=null) {
			sb.append("<conversation>").append(escapeXml(conversation)).append("</conversation>");
		}
		if(type!=null) {
			sb.append("<type>").append(escapeXml(type)).append("</type>");
		}
		if(messageid!=null) {
			sb.append("<messageid>").append(escapeXml(messageid)).append("</messageid>");
		}
		if(timestamp!=null) {
			sb.append("<timestamp>").append(escapeXml(timestamp)).append("</timestamp>");
		}
		sb.append("</action>");
		return sb.toString();
	}

	// 转义文本中的XML特殊字符
	private static String escapeXml(String text) {
		// Replaces the five predefined XML entities, e.g. "a&b" becomes "a&amp;b"; callers must
		// pass non-null text.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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
	public IXingePacketExtension parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException  {
		// Parsing fills a new instance, so the fields of the provider object itself stay
		// unchanged.
		ReadSyncMessage action = new ReadSyncMessage();
		boolean done = false;
		while (!done) {
			int eventType = parser.getEventType();
			// 2 is XmlPullParser.START_TAG; the action tag itself and unknown child elements are
			// skipped.
			if (2 == eventType) {
				String elementName = parser.getName();
				if (!"action".equalsIgnoreCase(elementName)) {
					if ("conversation".equalsIgnoreCase(elementName)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, which the following next() moves past.
						action.conversation = parser.nextText();
					} else if ("type".equalsIgnoreCase(elementName)) {
						action.type = parser.nextText();
					} else if ("messageid".equalsIgnoreCase(elementName)) {
						action.messageid = parser.nextText();
					} else if ("timestamp".equalsIgnoreCase(elementName)) {
						action.timestamp = parser.nextText();
					}
				}
			} else if (3 == eventType) {
				String elementName = parser.getName();
				if ("action".equalsIgnoreCase(elementName)) {
					done = true;
				}
			}
			// When done, the parser is left on the closing action tag, not advanced past it.
			if(!done){
				parser.next();
			}
		}
		return action;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
