/*
 * Moves each message-sync callback onto the UI thread by posting a SyncMsgRunnable that carries
 * the synced room id.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.ISyncMsgListener;

class SyncMsgListener
  implements ISyncMsgListener
{
  final ConversationList  activity;

  SyncMsgListener(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSyncMsg(String roomId)
  {
    this.activity.runOnUiThread(new SyncMsgRunnable(this, roomId));
  }
}
