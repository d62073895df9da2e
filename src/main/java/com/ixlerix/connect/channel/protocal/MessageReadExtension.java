/*
 * Builds a read/add action XML for a single message id, the one-message counterpart of
 * GroupMessageReadExtension, without any conversation.
 */
package com.ixlerix.connect.channel.protocal;

import org.jivesoftware.smack.h.IXingePacketExtension;

public class MessageReadExtension implements IXingePacketExtension{
	
	public String mPacketId ;
	
	public MessageReadExtension(String packetId){
		this.mPacketId = packetId;
	}
	
	/**
	 * The setters ignore their argument because class and method are fixed as read and add.
	 */
	@Override
	public void setClassName(String className) {
		
	}

	@Override
	public String getClassName() {
		return "read";
	}

	@Override
	public void setMethodName(String methodName) {
		
	}

	@Override
	public String getMethodName() {
		return "add";
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(getClassName()).append("\" method=\"").append(getMethodName()).append("\">");
		// The id sits directly under action, with no list or conversation wrapper.
		builder.append("<messageid>").append(mPacketId).append("</messageid>");
		builder.append("</action>");
		return builder.toString();
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
