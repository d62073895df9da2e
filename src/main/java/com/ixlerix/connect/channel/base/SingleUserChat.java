/*
 * Single-user chat contract: obtain a chat room by member or by room id, and register message
 * listeners.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;

public abstract interface SingleUserChat
{
  public abstract XingeChatRoom getChatRoom(XingeChatMember member);

  public abstract XingeChatRoom getChatRoom(String roomId);

  public abstract void addMessageListener(IMessageListener listener);
}
