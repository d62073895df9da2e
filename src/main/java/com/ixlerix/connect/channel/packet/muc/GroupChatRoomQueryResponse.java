/*
 * Holds the groups found by a room search, in the order they were added, for a result packet whose
 * own child XML is empty.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.google.common.collect.Lists;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.chat.XingeChatGroup;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回查找群信息(查找群)
 */
public class GroupChatRoomQueryResponse extends XingeIQ{
	/**
	 * This is a list, so the contains check in addGroup is what keeps equal groups out. Each add
	 * costs a linear scan, and equality comes from XingeChatGroup's equals.
	 */
	List<XingeChatGroup> groups = Lists.newArrayList();

	public GroupChatRoomQueryResponse() {
		setType(Type.RESULT);
	}

	GroupChatRoomQueryResponse(IQ clearMessageResponse) {
		super(clearMessageResponse);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		return buf.toString();
	}

	public void addGroup(XingeChatGroup group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
	}

	public List<XingeChatGroup> getGroups() {
		return Collections.unmodifiableList(groups);
	}
}
