/*
 * Logs each call and then refreshes the conversation row of a room whenever that room's unread
 * count is reported as changed.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.UnreadNumListener;

class UnreadNumRefreshCallback
  implements UnreadNumListener
{
  final ConversationList  activity;

  UnreadNumRefreshCallback(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void refreshUnreadNum(String roomid)
  {
    Logger.iForIm("IRefreshListByUnreadNumCallBack dddddddddddd....");
    this.activity.refreshRoom(roomid);
  }
}
