/*
 * Builds a "collection"/"add" SET request that stores one chat room under a collection type. It is
 * addressed to the fixed profile service. It is the one-room counterpart of the list-based removal
 * request.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomStoreSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "collection";
	public static final String MethodName = "add";
	
	
	private String type;
	private String roomId;
	
	
	
	/**
	 * Leaves type and roomId null.
	 */
	public RoomStoreSetIQ(){
		setTo("profile.chat.example");
		init();
	}



	public RoomStoreSetIQ(String type,String roomId){
		this.type=type;
		this.roomId=roomId;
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
		
		sb.append("<type>").append(type).append("</type>");
		// As in the removal request, the bare room id gets the fixed conference domain suffix
		// appended.
		sb.append("<item>").append(roomId+"@conference.chat.example").append("</item>");
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}

}
