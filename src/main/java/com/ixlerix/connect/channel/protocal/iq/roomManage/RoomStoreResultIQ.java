/*
 * Holds the reply to a "collection"/"add" request: a ctime and an mtime value. parseIQ reads both
 * into a new instance. getXml writes them back inside an action element with fixed class and
 * method attributes.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomStoreResultIQ extends XingeIQProcotal {
public static final String ClassName = "collection";
public static final String MethodName = "add";
	
	
	public String ctime;
	public String mtime;
	
	
	
	/**
	 * Sets both times directly, so a reply can be built without parsing.
	 */
	public RoomStoreResultIQ(String ctime,String mtime) {
		this.ctime=ctime;
		this.mtime=mtime;
		init();
	}
	public RoomStoreResultIQ(){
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
		sb.append("<action class=\"collection\" method=\"add\">");
		
		sb.append("<ctime>").append(ctime).append("</ctime>");
		sb.append("<mtime>").append(mtime).append("</mtime>");
		
		sb.append("</action>");
		return sb.toString();
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Parsing builds a separate instance and leaves the ctime and mtime of the object it is
		// called on unchanged.
		RoomStoreResultIQ roomstoreiq=new RoomStoreResultIQ();
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();  
				// Only ctime and mtime are read and other tags are skipped; if a tag appears
				// twice, the last value wins.
				if ("action".equals(nodeName) ) {
					// do nothing
				} else if ("ctime".equalsIgnoreCase(nodeName)) {
					roomstoreiq.ctime = parser.nextText();
				} else if ("mtime".equalsIgnoreCase(nodeName)) {
					roomstoreiq.mtime = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at the closing action tag, or at the end of the document if there
				// is none.
				if ("action".equalsIgnoreCase(parser.getName())) {
					return roomstoreiq;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				return roomstoreiq;
			}
			parser.next();
		}
	}
}
