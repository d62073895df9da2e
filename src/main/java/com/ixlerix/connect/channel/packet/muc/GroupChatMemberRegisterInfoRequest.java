/*
 * Builds a jabber:iq:register query with a single who element that holds the value passed to
 * setWho.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 *  查看所有群成员信息(jabber:iq:register)
 */
public class GroupChatMemberRegisterInfoRequest extends XingeIQ {
	private String who;

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public GroupChatMemberRegisterInfoRequest() {
		
	}

	GroupChatMemberRegisterInfoRequest(IQ createRequest) {
		super(createRequest);
	}

	@Override
	public String getChildElementXML() {
		StringBuffer str = new StringBuffer();
		str.append("<query xmlns=\"jabber:iq:register\">");
		str.append("<who>");
		// who is appended without escaping, so it must already be valid XML text. A null who is
		// written as the text "null" by StringBuffer.
		str.append(who);
		str.append("</who>");
		str.append("</query>");
		return str.toString();
	}
}
