/*
 * Asks for a room's member list as a GET in the "member"/"list" action. The request has no body,
 * so getXml returns an empty string and only the action attributes identify the query.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomMemberListGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "member";
	public static final String MethodName = "list";
	
	public RoomMemberListGetIQ() {
		init();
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
		return "";
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}
	
}
