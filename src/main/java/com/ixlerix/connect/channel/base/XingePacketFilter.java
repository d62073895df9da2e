/*
 * Packet test used by ListenerWrapper; a wrapper without a filter accepts every packet.
 */
package com.ixlerix.connect.channel.base;

import org.jivesoftware.smack.packet.Packet;

public abstract class XingePacketFilter
{
  public abstract boolean accept(Packet packet);
}
