/*
 * Packet listener that logs each packet it receives at debug level and does nothing else.
 */
package com.ixlerix.connect.chat;

import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.connect.object.IXingePacketListener;
import com.ixlerix.connect.base.util.Logger;

public class XingeDelay  implements IXingePacketListener
{
  public void process(String serviceName, IXingePacket packet)
  {
    Logger.d("HW_DELAY process packet = " + packet);
  }
}
