/*
 * Builds a fixed extramuc query containing an empty pubsub element. It has no fields, so every
 * instance produces the same child XML.
 */
package com.ixlerix.connect.channel.packet.pubsub;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

public class PubsubQueryRequest extends XingeIQ {

	public PubsubQueryRequest() {
	}

	PubsubQueryRequest(IQ originIQ) {
		super(originIQ);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:extramuc\">");
		buf.append("<pubsub xmlns=\"www.room.muc.jj.cn\"/>");
		buf.append("</query>");
		return buf.toString();
	}

}
