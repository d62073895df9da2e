/*
 * IQ whose child XML is a fixed com.ixlerix.offline query holding an empty repages element in the
 * msg.statistics namespace; it carries no fields and sets no type.
 */
package com.ixlerix.connect.channel.packet.delay;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.connect.object.IXingePacket;

public class XingeDelayQueryRepagePacket extends XingeIQ implements IXingePacket {

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.offline\">");
		buf.append("<repages  xmlns=\"msg.statistics\">");
		buf.append("</repages>");
		buf.append("</query>");
		return buf.toString();
	}
}
