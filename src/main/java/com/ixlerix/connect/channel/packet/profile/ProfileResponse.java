/*
 * Wraps a single ProfileBean on an IQ packet. The profile starts as null and stays null until
 * setProfile is called, so callers of getProfile must handle null.
 */
package com.ixlerix.connect.channel.packet.profile;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.model.ProfileBean;

import org.jivesoftware.smack.packet.IQ;

/**
 * User property generic IQ stanza
 */
public class ProfileResponse extends XingeIQ {

	private ProfileBean profile = null;
	
	public ProfileResponse() {
	}
	
	public ProfileResponse(IQ originPacket) {
		super(originPacket);
	}

	public ProfileBean getProfile() {
		return profile;
	}

	public void setProfile(ProfileBean profile) {
		this.profile = profile;
	}
}
