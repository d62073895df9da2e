package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

/**
 * Answer to GroupChatRoomInfoRequest: the room config fields (name, description, creation time)
 * that XingeIQProvider reads from the roomconfig element.
 */
public class GroupChatRoomInfoResponse extends XingeIQ {
	private String roomName;
	private String roomDesc;
	private String createTime;

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
