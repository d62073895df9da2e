/*
 * Builds the GET request for the room list (class "room", method "list") and addresses it to the
 * conference domain; the request has an empty body and reads no reply itself.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomListGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "list";

	public RoomListGetIQ() {
		init();
		
		super.setTo("conference.messenger.example");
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
	public IQ parseIQ(XmlPullParser parser) {
		// The reply is read by RoomListResultIQ, which has the same class and method names.
		return null;
	}


}
