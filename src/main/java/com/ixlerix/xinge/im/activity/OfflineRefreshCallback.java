/*
 * Receives the offline-delivery state. isMessageDelayState stores it in hasPendingRefresh, which
 * makes ChatRoomListenerImpl skip full reloads while it is true. offlineRefresh refreshes only one
 * room's row.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.offline.IOfflineRefresh;

class OfflineRefreshCallback
  implements IOfflineRefresh
{
  final ConversationList  activity;

  OfflineRefreshCallback(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void isMessageDelayState(boolean isoffline)
  {
    Logger.iForIm("hdf>>>>:isMessageDelayState" + (isoffline ? "yes" : "no"));
    this.activity.hasPendingRefresh = isoffline;
  }

  @Override
  public void offlineRefresh(String roomId)
  {
    Logger.iForIm("hdf>>>>:offlineRefresh");
    this.activity.refreshRoom(roomId);
  }
}
