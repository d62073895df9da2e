/*
 * Builds the SET request that creates a room (class "room", method "add") and is addressed to the
 * conference domain. The constructor stores the room settings and draws a fresh UUID as groupId.
 * Getters and setters expose the settings, and getXml turns userInfo, name, mode and level into
 * child elements when the request is sent.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomCreateSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "add";

	private String userInfo;
	private String name;
	private String subject;
	private String description;
	private String mode;
	private int level;
	/**
	 * Set once per instance from XingeStringUtils.getUUID and never written into the XML, so it is
	 * available only locally through getGroupId.
	 */
	private String groupId;
	
	public RoomCreateSetIQ(String userInfo, String name, String subject, String description,
			String mode, int level) {
		init();
		
		this.userInfo = userInfo;
		this.name = name;
		this.subject = subject;
		this.description = description;
		this.mode = mode;
		this.level = level;
		
		super.setTo("conference.messenger.example");
		
		// Each new instance gets its own UUID, so building the same request twice gives two
		// different group ids.
		this.groupId = XingeStringUtils.getUUID();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getLevel() {
		return level;
	}

	public String getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	public String getUserInfo() {
		return userInfo;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		// userInfo is escaped for XML inside an element marked type json. name passes through
		// v.escapeForMessage, and mode is appended as given.
		if(this.userInfo!=null) buf.append("<user_structure type=\"json\">").append(XingeStringUtils.escapeForMessage(userInfo)).append("</user_structure>");
		if(this.name!=null) buf.append("<name>").append(XingeStringUtils.escapeForMessage(name)).append("</name>");
		if(this.mode!=null) buf.append("<mode>").append(mode).append("</mode>");
		// level is a primitive and is always written; for example, level 2 gives <level>2</level>.
		// subject and description do not appear in this body.
		buf.append("<level>").append(level).append("</level>");
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}



}
