/*
 * Receives packets after ListenerWrapper has filtered them and converted them to IXingePacket,
 * with the sender string passed alongside.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IXingePacketListener
{
  public abstract void process(String from, IXingePacket packet);
}
