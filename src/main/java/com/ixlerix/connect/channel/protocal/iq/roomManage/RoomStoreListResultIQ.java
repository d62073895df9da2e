/*
 * Holds the reply that lists stored rooms: a collection type, a version, and one RoomStoreItem per
 * room with its creation and modification times. parseIQ reads these into a new instance rather
 * than into this one. getXml writes the same structure back inside its own action element.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomStoreListResultIQ extends XingeIQProcotal {
public static final String ClassName = "collection";
public static final String MethodName = "list";
	
	
	public String type;
	public String version; 
	/**
	 * Public and changeable; parseIQ adds to the new instance's list directly.
	 */
	public List<RoomStoreItem> storeitems=new ArrayList<RoomStoreListResultIQ.RoomStoreItem>();
	public static class RoomStoreItem{
		public String chatroom;
		public String ctime;
		public String mtime;
		
		
	}
	
	public RoomStoreListResultIQ(){
		init();
	}

	
	
	

	

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		// Unlike the other packets here, this body includes the action wrapper itself, with fixed
		// class and method attributes. The version is not written back.
		sb.append("<action class=\"collection\" method=\"list\">");
		
		sb.append("<type>").append(type).append("</type>");
		sb.append("<list>");
		for(RoomStoreItem item : storeitems){
			sb.append("<object>");
			// The room id is written under an item tag, the same tag parseIQ reads into chatroom.
			sb.append("<item>").append(item.chatroom).append("</item>");
			sb.append("<ctime>").append(item.ctime).append("</ctime>");
			sb.append("<mtime>").append(item.mtime).append("</mtime>");
			sb.append("</object>");
		}
		sb.append("</list>");
		
		sb.append("</action>");
		return sb.toString();
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// A new instance is returned, so the object on which parseIQ is called keeps its own
		// fields as they were.
		RoomStoreListResultIQ roomlistiq=new RoomStoreListResultIQ();
		RoomStoreItem item = null;
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();  
				if ("action".equals(nodeName) ) {
					// do nothing
				} else if ("type".equalsIgnoreCase(nodeName)) {
					roomlistiq.type = parser.nextText();
				} else if ("object".equalsIgnoreCase(nodeName)) {
					// The item, ctime and mtime tags fill the most recently opened object. The
					// type and version tags set fields on the result, wherever they appear before
					// the closing action.
					item = new RoomStoreItem();
					roomlistiq.storeitems.add(item);
				} else if ("item".equalsIgnoreCase(nodeName)) {
					item.chatroom = parser.nextText();
				} else if ("ctime".equalsIgnoreCase(nodeName)) {
					item.ctime = parser.nextText();
				} else if ("mtime".equalsIgnoreCase(nodeName)) {
					item.mtime = parser.nextText();
				} else if ("version".equalsIgnoreCase(nodeName)) {
					roomlistiq.version = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing ends at the closing action tag, or at the end of the document.
				if ("action".equalsIgnoreCase(parser.getName())) {
					return roomlistiq;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				return roomlistiq;
			}
			parser.next();
		}
	}
}
