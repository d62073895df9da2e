/*
 * Callbacks for messages received in or sent to a room, each passed with its room id.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.chat.XingeMessage;

public abstract interface IMessageListener
{
  public abstract void incomingMessage(String roomId, XingeMessage message);

  public abstract void outcomingMessage(String roomId, XingeMessage message);
}
