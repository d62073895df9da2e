/*
 * Reply callback for IQ requests: complete gets the packet id and the reply, and error gets the
 * reply.
 */
package com.ixlerix.connect.channel.base;

public abstract interface XingeIQCallback
{
  public abstract void complete(String packetId, XingeIQ iq);

  public abstract void error(XingeIQ iq);
}
