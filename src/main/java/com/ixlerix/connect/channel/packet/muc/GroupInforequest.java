/*
 * Asks for a group's tags and execution types with an empty urn:xinge:group query whose id
 * attribute is the value from setGroupId.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取群的tag和执行类型
 */
public class GroupInforequest extends XingeIQ {
	private String mGroupId;

	public GroupInforequest() {
		
	}

	GroupInforequest(IQ groupListRequest) {
		super(groupListRequest);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// The id is appended without escaping, so it must not contain quotes. If no id was set, it
		// is written as null.
		buf.append("<query id=\"").append(mGroupId).append(
				"\" xmlns=\"urn:xinge:group\" />");

		return buf.toString();
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}
}
