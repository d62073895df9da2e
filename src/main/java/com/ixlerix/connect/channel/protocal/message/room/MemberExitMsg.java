/*
 * Models the member-remove room action. getXml writes the sender, receiver and count as an action
 * element, and parseExtension reads the same tags back into a new instance. Unlike the member-add
 * action, count is held as an int, so it is always written, as 0 when unset.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import java.io.IOException;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MemberExitMsg extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {

	public static final String ClassName = "member";
	public static final String MethodName = "remove";
	
	private String sender;
	private String receiver;
	private int count;
	
	public MemberExitMsg() {
		init();
	}

	/**
	 * Sets the class and method names to member and remove, which matches getXml.
	 */
	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public int getCount() {
		return count;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSender() {
		return sender;
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"member\" method=\"remove\">");
		
		if(sender!=null){
			builder.append("<sender>").append(sender).append("</sender>");
		}
			
		if(receiver!=null){
			builder.append("<receiver>").append(receiver).append("</receiver>");
		}
		
		// For example, with sender and receiver null and count unset, the result is an action
		// element holding only <count>0</count>.
		builder.append("<count>").append(count).append("</count>");
		
		builder.append("</action>");
		
		return builder.toString();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		MemberExitMsg memberExit = new MemberExitMsg();
		while (true)
		{
			// Start tags (event 2) fill in fields. The loop ends at the end tag (event 3) of
			// action, so tags after it are not read.
			int eventType = parser.getEventType();
			if (2 == eventType)
			{
				String tagName = parser.getName();
				
				if ("action".equalsIgnoreCase(tagName)) {
				} else if ("sender".equalsIgnoreCase(tagName)) {
					memberExit.sender = parser.nextText();
				} else if ("receiver".equalsIgnoreCase(tagName)) {
					memberExit.receiver = parser.nextText();
				} else if ("count".equalsIgnoreCase(tagName)) {
					// A count that is not an integer makes Integer.parseInt throw
					// NumberFormatException, which propagates out of this method.
					memberExit.count = Integer.parseInt(parser.nextText());
				} 	

			} else if (3 == eventType) {
				String tagName = parser.getName();
				if ("action".equalsIgnoreCase(tagName)) {
					break;
				}
			}

			parser.next();
		}

		return memberExit;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
