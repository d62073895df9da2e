/*
 * Common read-only view of a packet's addressing, id and error, which ListenerWrapper delivers to
 * listeners; XingeIQ implements it.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.oldProtocal.XingePacketError;

public abstract interface IXingePacket
{
  public abstract String getTo();

  public abstract XingePacketError getPacketError();

  public abstract String getPacketID();

  public abstract String getFrom();
}
