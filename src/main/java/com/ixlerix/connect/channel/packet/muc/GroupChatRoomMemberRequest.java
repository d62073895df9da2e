/*
 * Asks for a room's member list with a muc#extra query that holds a members element whose
 * affiliation attribute is all. The body depends on no field, so every instance sends the same
 * XML.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取群成员信息(room member)
 */
public class GroupChatRoomMemberRequest extends XingeIQ{
    private String mGroupId;
    public GroupChatRoomMemberRequest() {
    }

    GroupChatRoomMemberRequest(IQ groupChatRoomIndexRequest) {
    	super(groupChatRoomIndexRequest);
    }

    @Override
    public String getChildElementXML() {
    	StringBuilder buf = new StringBuilder();
    	buf.append("<query  xmlns=\"http://jabber.org/protocol/muc#extra\">");
        buf.append("<members affiliation=\"all\"/>");
        buf.append("</query>");
        return buf.toString();
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
}
