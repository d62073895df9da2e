/*
 * Models the member-add room action, both as an outgoing XML element and as a parser for incoming
 * ones. Parsing builds a fresh instance from the sender, the count and one Item per object tag.
 * Serializing writes only the sender and count, so items do not round-trip. An empty item list
 * marks the packet as a room-creation notice rather than an invitation.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MemberAdd extends AbstractXingePacketExtension implements IXingePacketExtensionProvider {
		
	public static final String ClassName = "member";
	public static final String MethodName = "add";
	
	private String sender;
	private String count;
	
	private ArrayList<Item> mItem = new ArrayList<Item>();
	
	public MemberAdd() {
		init();
	}

	/**
	 * Tags the extension with class member and method add, which matches the action element that
	 * getXml writes.
	 */
	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<Item> getItems() {
		return mItem;
	}

	public String getSender() {
		return sender;
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"member\" method=\"add\">");
		
		if(sender!=null){
			builder.append("<sender>").append(sender).append("</sender>");
		}
			
		if(count!=null){
			builder.append("<count>").append(count).append("</count>");
		}
		
		builder.append("</action>");
		
		return builder.toString();
	}
	
	/**
	 * No object entries means the packet announces room creation instead of added members.
	 */
	public boolean isCreateRoom() {
		return mItem.isEmpty();
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Reads events from the parser's current position until the closing action tag. The
		// returned instance holds the result, not this one.
		MemberAdd memberAdd = new MemberAdd();
		Item item = null;
		while (true)
		{
			int eventType = parser.getEventType();
			// Event 2 is XmlPullParser.START_TAG and event 3 is END_TAG.
			if (2 == eventType)
			{
				String tagName = parser.getName();
				
				if ("action".equalsIgnoreCase(tagName)) {
					;
				} else if ("sender".equalsIgnoreCase(tagName)) {
					memberAdd.sender = parser.nextText();
				} else if ("count".equalsIgnoreCase(tagName)) {
					memberAdd.count = parser.nextText();
				} else if ("list".equalsIgnoreCase(tagName)) {
					
				} else if ("object".equalsIgnoreCase(tagName)) {
					// Each object tag opens a new Item. The receiver, receivername and role tags
					// that follow fill in that latest Item.
					item = new Item();
					memberAdd.mItem.add(item);
				} else if ("receiver".equalsIgnoreCase(tagName)) {
					item.receiver = parser.nextText();
				} else if ("receivername".equalsIgnoreCase(tagName)) {
					item.receiverName = parser.nextText();
				} else if ("role".equalsIgnoreCase(tagName)) {
					item.role = parser.nextText();
				}	

			} else if (3 == eventType) {
				String tagName = parser.getName();
				if ("action".equalsIgnoreCase(tagName)) {
					break;
				}
			}

			parser.next();
		}

		return memberAdd;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

  public static class Item {
	
  	public String receiverName;
  	public String receiver;
  	public String role;
	
  	public Item() {
  	}
	
  	public Item(String receiver, String receiverName, String role) {
  		this.receiverName = receiverName;
  		this.receiver = receiver;
  		this.role = role;
  	}
  }
}
