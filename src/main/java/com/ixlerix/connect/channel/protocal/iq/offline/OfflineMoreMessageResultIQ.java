/*
 * Holds the RESULT reply to the offline "detail" request. parseIQ hands the pull parser to a new
 * OfflineData, which reads the message and is kept for getMsg. getXml serialises that message back
 * through OfflineData.toXml.
 */
package com.ixlerix.connect.channel.protocal.iq.offline;

import com.ixlerix.connect.channel.offline.OfflineData;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineMoreMessageResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "offline";
	public static final String MethodName = "detail";
	
	/**
	 * Null until parseIQ has run, and getXml returns an empty string in that case.
	 */
	private OfflineData msg;

	public OfflineMoreMessageResultIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public OfflineData getMsg() {
		return msg;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		return msg!=null?msg.toXml():"";
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XMPPException, XmlPullParserException {
		// Each parse replaces msg with a fresh OfflineData, so a message from an earlier parse is
		// dropped and not merged.
		msg = new OfflineData();
		msg.parser(parser);
		return this;
	}

	
}
