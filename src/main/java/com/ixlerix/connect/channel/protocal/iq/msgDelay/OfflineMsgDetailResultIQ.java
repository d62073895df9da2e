/*
 * Holds the RESULT reply to the offline detail call. parseIQ walks a pull parser from its current
 * event, copies the type, conversation, count and unread element texts into fields, and hands each
 * message element to XingeMsgProtocal.parseMessage, collecting the results in messages. It stops
 * at the closing action tag or at end of document and returns this same object, filled in.
 */
package com.ixlerix.connect.channel.protocal.iq.msgDelay;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineMsgDetailResultIQ extends XingeIQProcotal 
{
	private String type;
	private String conversation;
	private String count;
	private String unread;
	/**
	 * Cleared at the start of every parseIQ, so a second parse replaces the earlier messages
	 * rather than appending to them.
	 */
	private ArrayList<XingeMsgProtocal> messages  = new ArrayList<XingeMsgProtocal>();
	
	
	public OfflineMsgDetailResultIQ()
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
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() 
	{
		return null;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XMPPException, XmlPullParserException 
	{
		messages.clear();
		
		while(true)
		{
			int eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG)
			{
				String elementName = parser.getName();
				// The opening action tag carries no data of its own and is passed over.
				if("action".equals(elementName))
				{
					
				}
				else if("type".equalsIgnoreCase(elementName))
				{
					// nextText leaves the parser on this element's end tag, and the parser.next
					// call at the bottom of the loop then moves past it.
					type = parser.nextText();
				}
				else if("conversation".equalsIgnoreCase(elementName))
				{
					conversation = parser.nextText();
				}
				else if("count".equalsIgnoreCase(elementName))
				{
					count = parser.nextText();
				}
				else if("unread".equalsIgnoreCase(elementName))
				{
					unread = parser.nextText();
				}
				else if("message".equalsIgnoreCase(elementName))
				{
					XingeMsgProtocal message = XingeMsgProtocal.parseMessage(parser);
					messages.add(message);
				}
			}
			else if(eventType == XmlPullParser.END_TAG)
			{
				if ("action".equalsIgnoreCase(parser.getName())) 
				{
					return this;
				}
			}
			else if(eventType == XmlPullParser.END_DOCUMENT)
			{
				return this;
			}
			parser.next();
		}
	}
	
	public static final String ClassName = "offline";
	public static final String MethodName = "detail";
}
