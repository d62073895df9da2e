/*
 * Holds the RESULT reply to the offline count call: a list of object entries plus the messagecount
 * and usercount totals. In parseIQ, each object opening tag appends a new OfflineMsgResultIQItem
 * to mItems and makes it current. The type, conversation, count, unread and message elements that
 * follow are written into that item, and a messages tag gives it a fresh message list. Parsing
 * ends at the closing action tag or at end of document and returns this object.
 */
package com.ixlerix.connect.channel.protocal.iq.msgDelay;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineMsgResultIQ extends XingeIQProcotal 
{
	/**
	 * 离线消息条数
	 */
	private int messagecount;
	public int getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(int messagecount) {
		this.messagecount = messagecount;
	}
	/**
	 * 离线消息人数
	 */
	private int usercount;
	public int getUsercount() {
		return usercount;
	}
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	/**
	 * parseIQ clears whichever list is held here, including one passed in through setmItems.
	 */
	private List<OfflineMsgResultIQItem> mItems = new ArrayList<OfflineMsgResultIQItem>();
	
	
	public OfflineMsgResultIQ()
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
	
	public List<OfflineMsgResultIQItem> getmItems() {
		return mItems;
	}

	public void setmItems(List<OfflineMsgResultIQItem> mItems) {
		this.mItems = mItems;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XMPPException, XmlPullParserException 
	{		
		mItems.clear();
		// Both totals start at -1, so a reply without a messagecount or usercount element leaves
		// -1 instead of a value from an earlier parse.
		messagecount = -1;
		usercount = -1;
		// Current entry; it is null until the first object tag, and each later field element goes
		// into the most recently opened entry.
		OfflineMsgResultIQItem item = null;
		while(true)
		{
			int eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG)
			{
				String elementName = parser.getName();
				if("action".equals(elementName)
						|| "list".equals(elementName))
				{
					
				}
				else if("object".equalsIgnoreCase(elementName))
				{
					item = new OfflineMsgResultIQItem();
					mItems.add(item);
				}
				else if("type".equalsIgnoreCase(elementName))
				{
					item.type = parser.nextText();
				}
				else if("conversation".equalsIgnoreCase(elementName))
				{
					item.conversation = parser.nextText();
				}
				else if("count".equalsIgnoreCase(elementName))
				{
					item.count = parser.nextText();
				}
				else if("unread".equalsIgnoreCase(elementName))
				{
					item.unread = parser.nextText();
				}
				else if("messages".equalsIgnoreCase(elementName))
				{
					// Starts a new, empty message list for the current item; the message elements
					// after it are added to this list.
					item.mMessages = new ArrayList<XingeMsgProtocal>();
				}
				else if("message".equalsIgnoreCase(elementName))
				{
					XingeMsgProtocal message = XingeMsgProtocal.parseMessage(parser);
					item.mMessages.add(message);
				}
				else if("messagecount".equalsIgnoreCase(elementName))
				{
					// Integer.parseInt throws NumberFormatException if the text is not a plain
					// decimal integer; e.g. "12" gives 12.
					messagecount = Integer.parseInt(parser.nextText());
				}
				else if("usercount".equalsIgnoreCase(elementName))
				{
					usercount = Integer.parseInt(parser.nextText());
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
	public static final String MethodName = "count";

	/**
	 * One entry of the reply; each field stays null when its element is absent.
	 */
	public static class OfflineMsgResultIQItem {

		public String type;
		public String conversation;
		public List<XingeMsgProtocal> mMessages;
		public String count;
		public String unread;
	}
}
