/*
 * Carries a list of ProfileBatchBean entries on an IQ packet. The class only stores the list,
 * which is filled through setProfileList and read back through getProfileList.
 */
package com.ixlerix.connect.channel.packet.profile;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.model.ProfileBatchBean;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ProfileBatchResponse extends XingeIQ {
	private List<ProfileBatchBean> profileList;

	public ProfileBatchResponse() {
	}

	public ProfileBatchResponse(IQ originPacket) {
		super(originPacket);
	}

	public List<ProfileBatchBean> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<ProfileBatchBean> profileList) {
		this.profileList = profileList;
	}

}
