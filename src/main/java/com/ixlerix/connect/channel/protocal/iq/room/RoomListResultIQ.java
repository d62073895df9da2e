/*
 * Holds the room list reply as a list of RoomListResultIQItem records. parseIQ clears the list and
 * scans the pull stream: each object tag starts a new item, and each field tag after it fills that
 * latest item. getXml writes the list back inside list and object elements and escapes the
 * free-text fields.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomListResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "list";
	
	/**
	 * getItems returns this live list, so callers see and can change the state that getXml
	 * serialises.
	 */
	private ArrayList<RoomListResultIQItem> mItems = new ArrayList<RoomListResultIQItem>();

	public RoomListResultIQ() {
		init();
		
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	 
	public ArrayList<RoomListResultIQItem> getItems() {
		return mItems;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		
		// With no items the body is an empty string, not an empty <list/>.
		if(!mItems.isEmpty()){
			buf.append("<list>");
			for(RoomListResultIQItem item:mItems){
				buf.append("<object>");
				buf.append("<id>").append(item.id).append("</id>");
				// name, subject and description go through Smack's escapeForXML; id, mode and
				// createTime are appended as stored.
				if(item.name!=null) buf.append("<name>").append(StringUtils.escapeForXML(item.name)).append("</name>");
				if(item.subject!=null) buf.append("<subject>").append(StringUtils.escapeForXML(item.subject)).append("</subject>");
				if(item.description!=null) buf.append("<description>").append(StringUtils.escapeForXML(item.description)).append("</description>");
				if(item.mode!=null) buf.append("<mode>").append(item.mode).append("</mode>");
				buf.append("<level>").append(item.level).append("</level>");
				if(item.createTime!=null) buf.append("<createTime>").append(item.createTime).append("</createTime>");
				
				buf.append("</object>");
			}
			buf.append("</list>");
		}
		return buf.toString();
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Clearing first means that reusing one instance for a second reply replaces the items
		// instead of appending to them.
		mItems.clear();
		
		RoomListResultIQItem item = null;
		
		int eventType;
		String name;
		while (true) {
			eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG){
				name = parser.getName();
				// The action and list wrapper tags are stepped over so they do not reach the field
				// branches.
				if("action".equals(name)||"list".equalsIgnoreCase(name)){
				}else if("object".equalsIgnoreCase(name)){
					// The item is added to the list as soon as its object tag opens, and the
					// following field tags fill it in place; for example, two object blocks give
					// two items in document order.
					item = new RoomListResultIQItem();
					mItems.add(item);
				} else if ("id".equalsIgnoreCase(name)) {
                    item.id = parser.nextText();
				}else if ("name".equalsIgnoreCase(name)) {
					item.name = parser.nextText();
				}else if ("subject".equalsIgnoreCase(name)) {
					item.subject = parser.nextText();
				}else if ("description".equalsIgnoreCase(name)) {
					item.description = parser.nextText();
				}else if ("mode".equalsIgnoreCase(name)) {
					item.mode = parser.nextText();
				}else if ("level".equalsIgnoreCase(name)) {
					// Unlike RoomDetailResultIQ, there is no fallback here: a non-numeric level
					// makes Integer.parseInt throw NumberFormatException, which leaves parseIQ.
					item.level = Integer.parseInt(parser.nextText());
				}else if ("createTime".equalsIgnoreCase(name)) {
					item.createTime = parser.nextText();
				}
			}else if(eventType == XmlPullParser.END_TAG){
				// The closing action tag or the end of the document ends the scan.
				if("action".equalsIgnoreCase(parser.getName())){
					break;
				}
			}else if(eventType == XmlPullParser.END_DOCUMENT){
				break;
			}
			parser.next();
		}
		
		return this;
	}


	public static class RoomListResultIQItem {
		
		public String id;
		public String name;
		public String subject;
		public String description;
		public String mode;
		public int level;
		public String createTime;
	}
	
}
