/*
 * Collects room summaries as XingeChatGroup objects for a result packet whose own child XML is
 * empty. Groups are added one at a time and read back through an unmodifiable view.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.chat.XingeChatGroup;

import java.util.Collections;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回群信息(group room summary)
 */
public class GroupChatRoomIndexResponse extends XingeIQ {
	/**
	 * This is a hash set, so whether two groups count as the same depends on XingeChatGroup's
	 * equals and hashCode. Adding an equal group leaves the set unchanged.
	 */
	Set<XingeChatGroup> groups = Sets.newHashSet();

	public GroupChatRoomIndexResponse() {
		setType(Type.RESULT);
	}

	GroupChatRoomIndexResponse(IQ dataRequest) {
		super(dataRequest);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		return buf.toString();
	}

	public void addGroup(XingeChatGroup group) {
		if (!this.groups.contains(group)) {
			this.groups.add(group);
		}
	}

	public Set<XingeChatGroup> getGroups() {
		// The view wraps the live set rather than copying it, so it reflects later addGroup calls.
		return Collections.unmodifiableSet(this.groups);
	}
}
