/*
 * Applies a server member list to a room already known locally, as requested by
 * XingeMUC.updateChatRoomMember. Status reconciliation runs only when the room already had
 * members, and the received set is then added. Errors and other reply types are ignored.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomMemberListResultIQ;

import java.util.Set;

class MemberListCallback implements XingeIQCallback{
	final XingeMUC outer;
	final String groupId;
	MemberListCallback(XingeMUC outer, String groupId){
		this.outer = outer;
		this.groupId = groupId;
	}
	@Override
	public void complete(String requestId, XingeIQ iq) {
		if (iq instanceof RoomMemberListResultIQ) {
			RoomMemberListResultIQ memberListIQ = (RoomMemberListResultIQ) iq;
			XingeChatRoom room = outer.getChatRoom(groupId);
			if (room != null) {
				Set<XingeChatMember> memberInfo = memberListIQ.getXingeChatMembers();
				// With an empty local list updateStatus is skipped, so a first load only adds
				// members.
				if (!room.getMembers().isEmpty())
					XingeMUCUtils.updateStatus(room, memberInfo, groupId);
				if (memberInfo != null && memberInfo.size() > 0) {
					room.addMembers(memberInfo);
				}
			}
		}
	}
	@Override
	public void error(XingeIQ iq) {
		
	}
}
