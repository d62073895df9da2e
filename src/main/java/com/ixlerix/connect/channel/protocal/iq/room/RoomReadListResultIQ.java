/*
 * Holds the RESULT reply to the "read"/"list" request as a map from conversation id to message id.
 * parseIQ fills the map from the conversation and msgid tags, and getXml writes each entry back as
 * an object element inside list.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomReadListResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "read";
	public static final String MethodName = "list";
	
	/**
	 * Because this is a HashMap, getXml writes the entries in hash order, not in the order they
	 * were parsed.
	 */
	private HashMap<String, String> groupReadMap = new HashMap<String,String>();

	public RoomReadListResultIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public HashMap<String, String> getGroupReadMap() {
		return groupReadMap;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		if(!groupReadMap.isEmpty()){
			buf.append("<list>");
			for(Map.Entry<String, String> roomData:groupReadMap.entrySet()){
				// For example, the entry "c1" to "m9" is written as
				// <object><conversation>c1</conversation><msgid>m9</msgid></object>.
				buf.append("<object>").append("<conversation>" + roomData.getKey() + "</conversation>");
				buf.append("<msgid>" + roomData.getValue() + "</msgid>").append("</object>");
			}
			buf.append("</list>");
		}
		
		
		return buf.toString();
	}


	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// The map is cleared before each parse, so a reused instance holds only the latest reply.
		groupReadMap.clear();
		int eventType;
		String name;
		String contvId ="";
		while (true) {
		
			eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG){
				name = parser.getName();
				if("action".equals(name)||!"list".equals(name)){
				}
				
				// contvId carries over between objects and is replaced only when the next
				// conversation tag appears.
				if("conversation".equalsIgnoreCase(name)){
					contvId = parser.nextText();
				}else if ("msgid".equalsIgnoreCase(name)) {
					// pairs the read message id with the last conversation seen
					String msgId = parser.nextText();
					String temp =contvId;
					// A repeated conversation id overwrites the earlier entry, so only the last
					// msgid read for it is kept.
					groupReadMap.put(temp, msgId);
				}
			} else if(eventType == XmlPullParser.END_TAG){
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


}
