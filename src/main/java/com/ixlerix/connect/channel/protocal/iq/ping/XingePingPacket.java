/*
 * Builds a keep-alive exchange packet whose int mode picks both the IQ type and the body: Ping
 * gives a GET with <ping/>, and Pang gives a RESULT with <pang/>.
 */
package com.ixlerix.connect.channel.protocal.iq.ping;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class XingePingPacket extends XingeIQProcotal {
	
	public static String ClassName  =   "PingClassName";
	public static String MethodName =   "PingMethodName";
	
	/** Send Ping to the server */
	public static final int Ping		= 1;
	/** Received Pang from the server */
	public static final int Pang		= 2;
	
	/**
	 * Only the value Ping is tested, so Pang and any other int are treated the same way.
	 */
	private int mType;

	public XingePingPacket(int type) {
		super();
		
		mType			= type;
		className		= ClassName;
		methodName		= MethodName;
	}

	@Override
	public IQ.Type getType() {
		return mType==Ping?IQ.Type.GET:IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		if(mType == Ping)
			buf.append("<ping/>");
		else
			buf.append("<pang/>");
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		// Returns itself without reading the parser, because the packet has no fields to fill.
		return this;
	}
}
