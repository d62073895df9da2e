/*
 * Holds the RESULT reply to the alert detail call as a list of AlertDetailResultItem entries, each
 * with jid, alert, information, sound and vibrate texts. parseIQ fills the list from a pull
 * parser, and getXml writes it back out in the same list and object element layout. Both methods
 * work on the one list that getItems returns.
 */
package com.ixlerix.connect.channel.protocal.iq.msgReminder;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlertDetailResultIQ extends XingeIQProcotal 
{
	private List<AlertDetailResultItem> mItems;
	
	public AlertDetailResultIQ()
	{
		super();
		init();
		mItems = new ArrayList<AlertDetailResultItem>();
	}
	
	private void init()
	{
		className = ClassName;
		methodName = MethodName;
	}
	
	/**
	 * Returns the live list, so a caller's changes show up in getXml and are wiped by the next
	 * parseIQ.
	 */
	public List<AlertDetailResultItem> getItems()
	{
		return mItems;
	}
	
	@Override
	public IQ.Type getType() 
	{
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() 
	{
		String xmlData = "";
		
		// An empty list yields an empty payload, not an empty list element.
		if(mItems.isEmpty())
		{
			
		}
		else
		{
			StringBuilder strBuilderData = new StringBuilder();
			strBuilderData.append("<list>");
			for(AlertDetailResultItem item : mItems)
			{
				strBuilderData.append("<object>");
				// Only non-null fields are written, in the order alert, information, jid, sound,
				// vibrate; e.g. one item with jid "a" and sound "1" gives
				// "<list><object><jid>a</jid><sound>1</sound></object></list>".
				if(item.alert != null)
					strBuilderData.append("<alert>").append(item.alert).append("</alert>");
				if(item.information != null)
					strBuilderData.append("<information>").append(item.information).append("</information>");
				if(item.jid != null)
					strBuilderData.append("<jid>").append(item.jid).append("</jid>");
				if(item.sound != null)
					strBuilderData.append("<sound>").append(item.sound).append("</sound>");
				if(item.vibrate != null)
					strBuilderData.append("<vibrate>").append(item.vibrate).append("</vibrate>");
				strBuilderData.append("</object>");
			}
			strBuilderData.append("</list>");
			xmlData = strBuilderData.toString();
		}
		
		return xmlData;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException 
	{
		mItems.clear();
		
		AlertDetailResultItem item = null;
		
		while(true)
		{
			int eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG)
			{
				String elementName = parser.getName();
				// The action and list wrappers carry no data and are stepped over.
				if("action".equals(elementName)
						||"list".equals(elementName))
				{
					
				}
				else if("object".equalsIgnoreCase(elementName))
				{
					// Added to the list at once, then filled in place by the field tags that
					// follow.
					item = new AlertDetailResultItem();
					mItems.add(item);
				}
				else if("jid".equalsIgnoreCase(elementName))
				{
					item.jid = parser.nextText();
				}
				else if("alert".equalsIgnoreCase(elementName))
				{
					item.alert = parser.nextText();
				}
				else if("information".equalsIgnoreCase(elementName))
				{
					item.information = parser.nextText();
				}
				else if("sound".equalsIgnoreCase(elementName))
				{
					item.sound = parser.nextText();
				}
				else if("vibrate".equalsIgnoreCase(elementName))
				{
					item.vibrate = parser.nextText();
				}
			}
			else if(eventType == XmlPullParser.END_TAG)
			{
				// Only the closing action tag ends the loop; closing object and field tags are
				// skipped by parser.next.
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
	
	public static final String ClassName = "alert";
	public static final String MethodName = "detail";

	public static class AlertDetailResultItem 
	{
		public String jid;
		public String alert;
		public String information;
		public String sound;
		public String vibrate;
	}
}
