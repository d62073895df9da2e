/*
 * GET IQ whose child is a query element holding one groupindex element in its own namespace, with
 * the group id as an attribute.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 通过群组号查询群组的索引信息 (jabber:iq:extramuc groupindex); the answer is a
 * GroupChatRoomIndexResponse.
 */
public class GroupChatRoomIndexRequest extends XingeIQ {
	private String mGroupId;

	public GroupChatRoomIndexRequest() {
		setType(Type.GET);
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:extramuc\">");
		buf.append("<groupindex xmlns=\"www.room.muc.jj.cn\"");
		// With no group id, groupindex is sent without an id attribute; a set id is XML-escaped.
		if (mGroupId != null) {
			buf.append(" id=\"").append(StringUtils.escapeForXML(mGroupId)).append("\"");
		}
		buf.append("/>");
		buf.append("</query>");
		return buf.toString();
	}
}
