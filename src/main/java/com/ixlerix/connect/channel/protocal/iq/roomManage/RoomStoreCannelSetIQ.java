/*
 * Builds a "collection"/"remove" SET request that removes chat rooms from a stored collection of a
 * given type. Both constructors address the packet to the same fixed service with setTo, and the
 * no-argument form starts with an empty room list.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomStoreCannelSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "collection";
	public static final String MethodName = "remove";
	
	
	private String type;
	private List<String> chatroomList;
	
	public RoomStoreCannelSetIQ() {
		// The empty list lets the loop in getXml run with nothing to write when no rooms are
		// given.
		this.chatroomList=Collections.emptyList();
		setTo("profile.chat.example");
		init();
	}
	
	public RoomStoreCannelSetIQ(String type,List<String> chatroomList) {
		this.type=type;
		this.chatroomList=chatroomList;
		setTo("profile.chat.example");
		init();
	}
	
	
	
	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		
		// Unlike the member requests, the type and list elements are always written, even when the
		// list is empty.
		sb.append("<type>").append(type).append("</type>");
		sb.append("<list>");
		for(String chatroom : chatroomList){
			sb.append("<object>");
			// Each bare room id gets a fixed conference domain suffix appended, so callers pass
			// ids without a domain.
			sb.append("<item>").append(chatroom+"@conference.chat.example").append("</item>");
			sb.append("</object>");
		}
		sb.append("</list>");
		
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}

}
