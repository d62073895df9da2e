/*
 * Refreshes the affected conversation row whenever a message is received or sent.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.chat.XingeMessage;

class MessageListenerImpl
  implements IMessageListener
{
  final ConversationList  activity;

  MessageListenerImpl(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void incomingMessage(String chatRoomId, XingeMessage message)
  {
    // Incoming theme, property and error messages are ignored; every other content type triggers
    // refreshRoom. Unlike ChatRoomListenerImpl, neither method here checks hasPendingRefresh.
    if ((message.getContentType() == XingeMessage.MessageContentType.groupchat_theme) || 
      (message.getContentType() == XingeMessage.MessageContentType.groupchat_property) || 
      (message.getContentType() == XingeMessage.MessageContentType.error)) {
      return;
    }

    Logger.iForIm("hdf>>>>:incomingMessage" + message.getMessageId() + " roomid:" + 
      chatRoomId);
    this.activity.refreshRoom(chatRoomId);
  }

  @Override
  public void outcomingMessage(String chatRoomId, XingeMessage message)
  {
    // Outgoing messages refresh the room whatever their content type.
    Logger.iForIm("hdf>>>>:outcomingMessage roomid:" + chatRoomId);
    this.activity.refreshRoom(chatRoomId);
  }
}
