/*
 * Builds the "room"/"update" SET request. Callers set only the fields they want to change and then
 * send the request; getXml writes each non-null field as an element, so unset fields are left out
 * of the body. The class reads no reply.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomUpdateSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "update";

	private String name;
	private String subject;
	private String description;
	private String mode;
	/**
	 * Written into the body as the sendername element.
	 */
	private String senderName;	// 群组中自己的昵称
	
	public RoomUpdateSetIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getDescription() {
		return description;
	}

	public String getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}


	public String getSenderName() {
		return senderName;
	}

	public String getSubject() {
		return subject;
	}
 

	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		// name, subject, description and senderName pass through XingeStringUtils.escapeForMessage
		// before they are written.
		if(this.name!=null) buf.append("<name>").append(XingeStringUtils.escapeForMessage(name)).append("</name>");
		if(this.subject!=null) buf.append("<subject>").append(XingeStringUtils.escapeForMessage(subject)).append("</subject>");
		if(this.description!=null) buf.append("<description>").append(XingeStringUtils.escapeForMessage(description)).append("</description>");
		// mode is appended as given, without that escaping.
		if(this.mode!=null) buf.append("<mode>").append(mode).append("</mode>");
		if(this.senderName!=null) buf.append("<sendername>").append(XingeStringUtils.escapeForMessage(senderName)).append("</sendername>");
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
