/*
 * IQ that also implements IXingePacket, so ListenerWrapper can hand IQs to listeners. It is built
 * either by copying another IQ's envelope or as a bare error reply through newIQError.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.oldProtocal.XingePacketError;
import com.ixlerix.connect.channel.oldProtocal.XingePacketType;

import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.IQ;

public class XingeIQ extends IQ
  implements IXingePacket
{
  /**
   * Copies id, addresses, type and error only; the source's child element content is not carried
   * over.
   */
  public XingeIQ(IQ iq)
  {
    setPacketID(iq.getPacketID());
    setTo(iq.getTo());
    setFrom(iq.getFrom());
    setType(iq.getType());
    setError(iq.getError());
  }

  public XingeIQ()
  {
  }

  public static XingeIQ newIQError(XingeError error)
  {
    XingeIQ localXingeIQ = new XingeIQ();
    localXingeIQ.setType(IQ.Type.ERROR);
    localXingeIQ.setError(new XingePacketError(error));
    return localXingeIQ;
  }

  public String getChildElementXML()
  {
    return "";
  }

  /**
   * Returns null when there is no error, the same object when the error is already a
   * XingePacketError, and a new wrapper otherwise.
   */
  public XingePacketError getPacketError()
  {
    XingePacketError localXingePacketError = null;
    XMPPError localXMPPError = getError();
    if (localXMPPError != null)
      if ((localXMPPError instanceof XingePacketError))
        localXingePacketError = (XingePacketError)localXMPPError;
      else
        localXingePacketError = new XingePacketError(localXMPPError);
    return localXingePacketError;
  }

  public XingePacketType getPacketType()
  {
    return XingePacketType.fromType(getType());
  }
}
