/*
 * Turns chat-room membership and name changes into a full conversation-list reload by posting
 * message 5 to the activity's handler, which ConversationHandler maps to refreshConversations.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.MultipleUserChat;

class ChatRoomListenerImpl
  implements MultipleUserChat.ChatRoomListener
{
  final ConversationList  activity;

  ChatRoomListenerImpl(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void memberChanged(String roomId, int cases)
  {
    // While OfflineRefreshCallback has set hasPendingRefresh to true, these events are dropped,
    // not queued for later.
    if (this.activity.hasPendingRefresh) {
      return;
    }

    Logger.iForIm("hdf>>>>:LEAVEROOM .... roomid = " + roomId + " relcount:" + 
      cases);
    this.activity.handler.sendEmptyMessage(5);
  }

  @Override
  public void nameChanged(String roomId)
  {
    if (this.activity.hasPendingRefresh) {
      return;
    }

    Logger.iForIm("hdf>>>>:HDF_chatRoomListener_nameChanged");
    this.activity.handler.sendEmptyMessage(5);
  }
}
