/*
 * Builds the GET request for the offline list call; it has no payload, so getXml returns an empty
 * string, and the constructor sets the inherited className and methodName from the constants
 * below.
 */
package com.ixlerix.connect.channel.protocal.iq.msgDelay;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class OfflineMsgGetIQ extends XingeIQProcotal 
{
	public OfflineMsgGetIQ()
	{
		super();
		init();
	}

	private void init()
	{
		className = ClassName;
		methodName = MethodName;
	}
	
	@Override
	public IQ.Type getType() 
	{
		return IQ.Type.GET;
	}

	@Override
	public String getXml() 
	{
		return "";
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) 
	{
		return null;
	}
	
	
	public static final String ClassName = "offline";
	public static final String MethodName = "list";
}
