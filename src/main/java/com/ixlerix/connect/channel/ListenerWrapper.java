/*
 * Adapts Smack packets for a listener that only accepts IXingePacket. process first applies the
 * optional filter, then picks a conversion by the packet's runtime type and hands the result to
 * the listener together with the sender string. Presences and XingeMsgProtocal messages are
 * wrapped, packets that already implement IXingePacket pass through unchanged, and other IQs are
 * copied into XingeIQ. Anything else never reaches the listener: the four SASL packet classes are
 * dropped quietly, while unknown classes are logged and, with DEBUG on, raise an
 * IllegalStateException.
 */
package com.ixlerix.connect.channel;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingePacketFilter;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.connect.impl.XingeConnectConfiguration;

import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class ListenerWrapper
{
  /**
   * Packet classes that match no conversion but are known, so process drops them without the "need
   * to implement" log or the debug check. The set is shared by all wrappers and filled once when
   * the class loads.
   */
  private static Set<Class<? extends Packet>> supportedPackets = Sets.newHashSet();
  public IXingePacketListener listener;

  static
  {
    supportedPackets.add(SASLMechanism.Failure.class);
    supportedPackets.add(SASLMechanism.Response.class);
    supportedPackets.add(SASLMechanism.Challenge.class);
    supportedPackets.add(SASLMechanism.Success.class);
  }

  public XingePacketFilter filter;

  /**
   * Either argument may be null. A null filter accepts every packet, and a null listener makes
   * process convert each packet and then discard it.
   */
  public ListenerWrapper(IXingePacketListener listener, XingePacketFilter filter)
  {
    this.listener = listener;
    this.filter = filter;
  }

  public void process(String from, Packet packet)
  {
    Logger.iForImModule("HW_PACKET process packet: " + packet);
    if ((filter == null) || (filter.accept(packet)))
    {
      IXingePacket localIXingePacket = null;
      boolean flag = false;
      if ((packet instanceof Presence))
      {
        Logger.iForImModule("HW_PACKET process Presence");
        localIXingePacket = new XingePresence((Presence)packet);
      }
      else if ((packet instanceof org.jivesoftware.smack.h.XingeMsgProtocal))
      {
        Logger.iForImModule("HW_PACKET process Message");
        localIXingePacket = XingeMessage.fromPacket((org.jivesoftware.smack.h.XingeMsgProtocal)packet);
      }
      else if ((packet instanceof IXingePacket))
      {
        // This check comes before the IQ branch, so a XingeIQ, which is both, is passed through as
        // it is instead of being copied again.
        Logger.iForImModule("HW_PACKET process IXingePacket");
        localIXingePacket = (IXingePacket)packet;
      }
      else if ((packet instanceof IQ))
      {
        Logger.iForImModule("HW_PACKET process IQ");
        localIXingePacket = new XingeIQ((IQ)packet);
      }
      else
      {
        // The match uses isInstance, so subclasses of the SASL classes count too. flag only
        // records the match; the packet itself is never forwarded.
        Iterator localIterator = supportedPackets.iterator();
        Class localClass = null;
        while (localIterator.hasNext())
        {
          localClass = (Class)localIterator.next();
          if (localClass.isInstance(packet))
          {
            flag = true;
            break;
          }
        }
        if (!flag)
        {
          Logger.iForImModule("THE PACKET IS NOT IXingePacket, NEED TO IMPLEMENT:" + packet.getClass().getName() + " listener:" + this.listener);
          // With DEBUG set, checkState(false) always throws IllegalStateException and processing
          // ends here; otherwise the packet is only logged and dropped.
          if (XingeConnectConfiguration.DEBUG)
            Preconditions.checkState(false, "THE PACKET IS NOT IXingePacket, NEED TO IMPLEMENT:" + packet.getClass().getName());
        }
      }
      // localIXingePacket stays null for every packet that took the fallback branch, so only
      // converted packets are delivered.
      if ((localIXingePacket != null) && (this.listener != null))
        this.listener.process(from, localIXingePacket);
    }
  }
}
