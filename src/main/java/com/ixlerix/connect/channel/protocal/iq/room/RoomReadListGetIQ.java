/*
 * Builds a "read"/"list" request whose body is always empty; it sets no IQ type or recipient of
 * its own.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RoomReadListGetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "read";
	public static final String MethodName = "list";

	public RoomReadListGetIQ() {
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
