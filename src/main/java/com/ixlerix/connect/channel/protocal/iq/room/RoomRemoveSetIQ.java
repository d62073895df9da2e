/*
 * Builds a "room"/"remove" SET request with an empty body; it sets no recipient itself and reads
 * no reply.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomRemoveSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "remove";

	public RoomRemoveSetIQ() {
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
		StringBuilder buf = new StringBuilder();
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}

}
