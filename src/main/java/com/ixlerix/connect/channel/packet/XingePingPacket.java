/*
 * An empty XingeIQ whose type is set to RESULT on creation; getChildElementXML gives null, so it
 * carries no child element.
 */
package com.ixlerix.connect.channel.packet;

import com.ixlerix.connect.connect.object.IXingePacket;

import org.jivesoftware.smack.packet.IQ;

/**
 * 用来接收ping消息
 */
public class XingePingPacket extends XingeIQ implements IXingePacket {
    public XingePingPacket() {
        setType(IQ.Type.RESULT);
    }

    @Override
    public String getChildElementXML() {
        return null;
    }
}
