/*
 * Query-side item that serializes type, name and cursor as attributes of an empty item element;
 * getElementName and getNamespace return null.
 */
package com.ixlerix.connect.channel.packet.delay;

import org.jivesoftware.smack.packet.PacketExtension;

public class XingeDelayQueryItem implements PacketExtension{
	/**
	 * bulletion:消息类型
	 * name:uid
	 * cursor:游标
	 */
	public String type;
	public String name;
	public String cursor;
	
	@Override
	public String getElementName() {
		return null;
	}

	@Override
	public String getNamespace() {
		return null;
	}

	@Override
	public String toXML() {
		// Fields are appended as-is, so a null field is written as the text null.
		StringBuilder buf = new StringBuilder();
		buf.append("<item ");
		buf.append("type=\"").append(type).append("\"");
		buf.append(" name=\"").append(name).append("\"");
		buf.append(" cursor=\"").append(cursor).append("\"");
		buf.append(">");
		buf.append("</item>");
		return buf.toString();
	}

}
