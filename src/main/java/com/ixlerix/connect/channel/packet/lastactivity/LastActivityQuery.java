package com.ixlerix.connect.channel.packet.lastactivity;

import com.ixlerix.connect.channel.packet.XingeIQ;

/**
 * jabber:iq:last query for the idle seconds of the user the packet is sent to; the answer is a
 * LastActivityResponse.
 */
public class LastActivityQuery extends XingeIQ {
	public LastActivityQuery() {
		setType(Type.GET);
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"jabber:iq:last\"/>";
	}
}
