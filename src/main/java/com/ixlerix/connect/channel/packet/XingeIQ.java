/*
 * Wraps Smack's IQ as an IXingePacket with no child element. It adds a typed error getter and a
 * mapping to XingePacketType. The copy constructor takes the id, addresses, type and error from
 * another IQ. newIQError builds an ERROR-type IQ from a XingeError.
 */
package com.ixlerix.connect.channel.packet;

import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.base.util.XingeError;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 用于和服务器通信的XML
 */
public class XingeIQ extends IQ implements IXingePacket {
    public XingeIQ() {
    }

    /**
     * Extensions and child content of the source IQ are not carried over.
     */
    public XingeIQ(IQ iq) {
        setPacketID(iq.getPacketID());
        setTo(iq.getTo());
        setFrom(iq.getFrom());
        setType(iq.getType());
        setError(iq.getError());
    }

    /**
     * 获取子部分的XML
     */
    @Override
    public String getChildElementXML() {
        // A null child means no element is written inside the IQ when it is turned into XML.
        return null;
    }

    /**
     * 获取错误
     */
    @Override
    public XingePacketError getPacketError() {
        // A plain XMPPError is wrapped in a new XingePacketError on each call. A XingePacketError
        // is returned as it is, and no error gives null.
        XMPPError error = getError();
        if (error != null) {
            if (error instanceof XingePacketError)
                error = (XingePacketError) error;
            else
                error = new XingePacketError(error);
        } else {
            error = null;
        }

        return (XingePacketError) error;

    }

    /**
     * 获取Xinge的PacketType
     */
    public XingePacketType getPacketType() {
        return XingePacketType.fromType(getType());
    }

    public static XingeIQ newIQError(XingeError managementError) {
        XingeIQ res = new XingeIQ();
        res.setType(IQ.Type.ERROR);
        XingePacketError error = new XingePacketError(managementError);
        res.setError(error);
        return res;
    }
}
