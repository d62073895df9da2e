/*
 * Asks for a room's configuration with a muc#extra query that holds an empty roomconfig element.
 * The body depends on no field, so every instance produces the same XML.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取群配置信息(room config)
 */
public class GroupChatRoomInfoRequest extends XingeIQ{
    private String mGroupId;
    public GroupChatRoomInfoRequest() {
    }

    GroupChatRoomInfoRequest(IQ groupinfoRequest) {
    	super(groupinfoRequest);
    }

    @Override
    public String getChildElementXML() {
    	StringBuilder buf = new StringBuilder();
    	buf.append("<query xmlns=\"http://jabber.org/protocol/muc#extra\">");
        buf.append("<roomconfig/>");
        buf.append("</query>");
        return buf.toString();
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
}
