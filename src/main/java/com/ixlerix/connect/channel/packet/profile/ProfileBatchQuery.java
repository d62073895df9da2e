/*
 * Builds a GET IQ that asks for the profiles of several users at once by writing each uid as a who
 * element inside a getuserbatch query. The uid list must be set through setUidList before
 * getChildElementXML runs, because the loop reads the field directly.
 */
package com.ixlerix.connect.channel.packet.profile;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.base.util.Logger;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * User property query of batch userList
 */
public class ProfileBatchQuery extends XingeIQ {

	private List<String> UidList;

	public ProfileBatchQuery() {
		setType(Type.GET);
	}

	public ProfileBatchQuery(IQ originPacket) {
		super(originPacket);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();

		buf.append("<query xmlns=\"mms:iq:getuserbatch\">");
		buf.append("<list>");
		// The list itself must be non-null here. Null or empty entries are skipped, so the list
		// [a, "", b] produces two who elements.
		for (String uid : UidList) {
			if (!Strings.isNullOrEmpty(uid)) {
				buf.append("<who>");
				buf.append(uid);
				buf.append("</who>");
			}
		}
		buf.append("</list>");
		buf.append("</query>");

		Logger.d("GET_MEMBER_AVATAR : " + buf.toString());

		return buf.toString();
	}

	public List<String> getUidList() {
		return UidList;
	}

	public void setUidList(List<String> uidList) {
		this.UidList = uidList;
	}
}
