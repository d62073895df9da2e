package com.ixlerix.connect.channel.packet.profile;

import com.ixlerix.connect.channel.packet.XingeIQ;

/**
 * user-property-temp query for one user's profile, sent to that user's jid; the answer is a
 * ProfileResponse.
 */
public class ProfileQuery extends XingeIQ {
	public ProfileQuery() {
		setType(Type.GET);
	}

	public void setUser(String user) {
		setTo(user);
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"user-property-temp\"/>";
	}
}
