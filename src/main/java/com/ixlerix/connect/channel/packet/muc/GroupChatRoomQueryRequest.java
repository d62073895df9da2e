/*
 * Builds the room search request: a jabber:iq:extramuc query wrapping an empty conference element
 * in the room namespace. Nothing in it varies, so every instance yields the same XML.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查找群请求(jabber:iq:extramuc)
 */
public class GroupChatRoomQueryRequest extends XingeIQ{
    public GroupChatRoomQueryRequest() {
    }

    GroupChatRoomQueryRequest(IQ clearRequest) {
    	super(clearRequest);
    }

    @Override
    public String getChildElementXML() {
    	StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:extramuc\">");
        buf.append("<conference xmlns=\"www.room.muc.jj.cn\">");
        buf.append("</conference>");
        buf.append("</query>");
        return buf.toString();
    }
}
