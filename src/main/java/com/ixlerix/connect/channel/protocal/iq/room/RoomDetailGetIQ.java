/*
 * Builds a "room"/"detail" request whose body is always empty; it sets no IQ type or recipient of
 * its own, so those come from the base class.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomDetailGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "detail";

	public RoomDetailGetIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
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
