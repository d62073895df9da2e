/*
 * Builds the GET request for the alert detail call. The constructor sets the inherited className
 * and methodName, fixes terminal to "2" and sets the recipient through Smack's setTo.
 */
package com.ixlerix.connect.channel.protocal.iq.msgReminder;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class AlertDetailGetIQ extends XingeIQProcotal 
{
	private String terminal;
	
	public AlertDetailGetIQ() 
	{
		super();
		init();
		terminal = "2";
		this.setTo("profile.server.example");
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
		StringBuilder xmlData = new StringBuilder();
		
		// terminal is set only in the constructor, so the payload is always
		// "<terminal>2</terminal>".
		if(!"".equalsIgnoreCase(terminal))
		{
			xmlData.append("<terminal>").append(terminal).append("</terminal>");
		}
		return xmlData.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser)
	{
		return null;
	}
	
	public static final String ClassName = "alert";
	public static final String MethodName = "detail";
}
