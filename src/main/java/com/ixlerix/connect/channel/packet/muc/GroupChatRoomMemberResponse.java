/*
 * Collects XingeChatMember entries for a member-list result whose own child XML is empty. Members
 * are added one at a time and read back through an unmodifiable view of the live set.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.google.common.collect.Sets;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.chat.XingeChatMember;

import java.util.Collections;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;

/**
 * 返回群成员信息(room member response)
 */
public class GroupChatRoomMemberResponse extends XingeIQ{
	/**
	 * Equality comes from XingeChatMember's equals and hashCode, and a hash set keeps no insertion
	 * order, so readers must not rely on the order in which members were added.
	 */
	Set<XingeChatMember> members = Sets.newHashSet();

	public GroupChatRoomMemberResponse() {
		setType(Type.RESULT);
	}

	GroupChatRoomMemberResponse(IQ dataResponse) {
		super(dataResponse);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		return buf.toString();
	}

	public void addMember(XingeChatMember group) {
		if (!this.members.contains(group)) {
			this.members.add(group);
		}
	}

	public Set<XingeChatMember> getMembers() {
		return Collections.unmodifiableSet(this.members);
	}
}
