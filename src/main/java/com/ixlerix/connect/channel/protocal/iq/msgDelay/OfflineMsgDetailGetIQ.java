/*
 * Builds the GET request for the offline detail call of one conversation. The constructor sets the
 * inherited className and methodName from the constants below and stores the two arguments, and
 * getXml turns them into the payload.
 */
package com.ixlerix.connect.channel.protocal.iq.msgDelay;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class OfflineMsgDetailGetIQ extends XingeIQProcotal 
{
	private String conversation;
	private String type;
	
	public OfflineMsgDetailGetIQ(String conversation, String type)
	{
		super();
		init();
		this.conversation = conversation;
		this.type = type;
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
		
		// An element is written only when its value is not the empty string; e.g. conversation
		// "abc" with type "" gives "<conversation>abc</conversation>".
		if(!"".equalsIgnoreCase(conversation))
		{
			xmlData.append("<conversation>").append(conversation).append("</conversation>");
		}
		if(!"".equalsIgnoreCase(type))
		{
			xmlData.append("<type>").append(type).append("</type>");
		}
		return xmlData.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) 
	{
		return null;
	}
	
	public static final String ClassName = "offline";
	public static final String MethodName = "detail";
}
