/*
 * Builds the offline "detail" GET request for one conversation. The constructor sets the class and
 * method names, addresses the request to the store domain and keeps the conversation and its chat
 * type. getXml writes those two values as child elements.
 */
package com.ixlerix.connect.channel.protocal.iq.offline;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class OfflineMoreMessageGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "offline";
	public static final String MethodName = "detail";
	
	private String conversation;
	private String type;			// group chat or single chat

	public OfflineMoreMessageGetIQ(String conversation,String type) {
		init();
		
		super.setTo("store.messenger.example");
		this.conversation = conversation;
		this.type = type;
		
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.GET;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		// Neither value is checked, so a null field is written as the text "null" by
		// StringBuilder; for example, conversation "c1" and type "chat" give
		// <conversation>c1</conversation><type>chat</type>.
		buf.append("<conversation>").append(conversation).append("</conversation>");
		buf.append("<type>").append(type).append("</type>");
		
		return buf.toString();
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}
}
