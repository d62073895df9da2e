/*
 * Answers a group info query with a urn:xinge:group query element whose id attribute is the value
 * from setGroupId. The element is followed by the XML of each group collected through addGroup.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.chat.XingeChatGroup;

import java.util.Set;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回所要群的tag、执行类型列表
 */
public class GroupInfoResponse extends XingeIQ {
	Set<XingeChatGroup> groups = Sets.newHashSet();
	/**
	 * Stays null unless setGroupId is called, and StringBuilder then writes the attribute as
	 * id="null".
	 */
	String groupId = null ;
	
	public GroupInfoResponse() {
	}

	public GroupInfoResponse(IQ quatoRequest) {
		super(quatoRequest);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query id=\"").append(groupId).append("\" xmlns=\"").append("urn:xinge:group")
				.append("\">");
		// Groups come out in hash-set iteration order, not in the order they were added.
		for (XingeChatGroup group : groups) {
			buf.append(group.toXML());
		}
		buf.append("</query>");
		return buf.toString();
	}

	public void addGroup(XingeChatGroup group) {
		if (!this.groups.contains(group)) {
			this.groups.add(group);
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
