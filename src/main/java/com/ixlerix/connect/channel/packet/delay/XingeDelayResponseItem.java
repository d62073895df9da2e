/*
 * Response-side item that serializes type, name and a message count as attributes of an empty item
 * element; getElementName and getNamespace return null.
 */
package com.ixlerix.connect.channel.packet.delay;

import org.jivesoftware.smack.packet.PacketExtension;

public class XingeDelayResponseItem implements PacketExtension{
	/**
	 * bulletion:消息类型
	 * name:uid
	 * counter:消息条数
	 */
	public String type;
	public String name;
	public String counter;
	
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
		buf.append(" counter=\"").append(counter).append("\"");
		buf.append(">");
		buf.append("</item>");
		return buf.toString();
	}

}
