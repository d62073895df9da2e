/*
 * Holds the fields of one room's detail reply (class "room", method "detail"). parseIQ walks the
 * pull stream and fills a new instance, which callers read through the getters. getXml writes the
 * fields back as elements, reset clears every field to null or zero, and the setters let a caller
 * fill an instance directly.
 */
package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoomDetailResultIQ extends XingeIQProcotal {
	
	public static final String ClassName = "room";
	public static final String MethodName = "detail";
	
	private String id;
	private String name;
	private String subject;
	private String description;
	private String mode;
	private int level;
	private String createTime;

	public RoomDetailResultIQ() {
		init();
	}

	private void init() {
		className = ClassName;
		methodName = MethodName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getMode() {
		return mode;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public String getXml() {
		StringBuilder buf = new StringBuilder();
		// id has no null check, so an unset id is written as the text "null"; level is not written
		// at all.
		buf.append("<id>").append(id).append("</id>");
		if(name!=null) buf.append("<name>").append(name).append("</name>");
		if(subject!=null) buf.append("<subject>").append(subject).append("</subject>");
		if(description!=null) buf.append("<description>").append(description).append("</description>");
		if(mode!=null) buf.append("<mode>").append(mode).append("</mode>");
		if(createTime!=null) buf.append("<createTime>").append(createTime).append("</createTime>");
		
		return buf.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// the parsed values go into a new instance, which is returned
		RoomDetailResultIQ iq = new RoomDetailResultIQ();
		
		int eventType;
		String name;
		// The loop starts at the parser's current event and moves forward one event at a time. It
		// stops at the closing action tag or at the end of the document, whichever comes first.
		while (true) {
			eventType = parser.getEventType();
			
			if(eventType == XmlPullParser.START_TAG){
				name = parser.getName();
				// The opening action tag is matched first so it is stepped over and not treated as
				// a field.
				if("action".equals(name)){
				}else if ("id".equalsIgnoreCase(name)) {
                    // nextText leaves the parser on the field's END_TAG, and parser.next() at the
                    // bottom of the loop then moves past it. Tag names are matched
                    // case-insensitively.
                    iq.id = parser.nextText();
				}else if ("name".equalsIgnoreCase(name)) {
					iq.name = parser.nextText();
				}else if ("subject".equalsIgnoreCase(name)) {
					iq.subject = parser.nextText();
				}else if ("description".equalsIgnoreCase(name)) {
					iq.description = parser.nextText();
				}else if ("mode".equalsIgnoreCase(name)) {
					iq.mode = parser.nextText();
				}else if ("level".equalsIgnoreCase(name)) {
					String levelStr =parser.nextText();
					// A missing or non-numeric level such as "abc" is caught and becomes 0, so a
					// bad value never ends the parse.
					try {
						iq.level = Integer.parseInt(levelStr);
					} catch (Exception e) {
						iq.level = 0;
					}
				}else if ("createTime".equalsIgnoreCase(name)) {
					iq.createTime = parser.nextText();
				}
			}else if(eventType == XmlPullParser.END_TAG){
				if("action".equalsIgnoreCase(parser.getName())){
					break;
				}
			}else if(eventType == XmlPullParser.END_DOCUMENT){
				break;
			}
			// The advance sits after every branch, including the skipped tags, so each pass moves
			// the parser forward.
			parser.next();
		}
		
		return iq;
	
	}

	/**
	 * Clears this instance only; instances already returned by parseIQ keep their values.
	 */
	public void reset() {
		this.id = null;
		this.name = null;
		this.subject = null;
		this.description = null;
		this.mode = null;
		this.level = 0;
		this.createTime = null;
		
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
