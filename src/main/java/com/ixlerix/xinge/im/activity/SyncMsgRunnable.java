/*
 * Applies one message sync to the conversation list; the message field holds the room id.
 */
package com.ixlerix.xinge.im.activity;

class SyncMsgRunnable
  implements Runnable
{
  final SyncMsgListener  listener;
  final String           message;

  SyncMsgRunnable(SyncMsgListener listener, String message)
  {
    this.listener = listener;
    this.message = message;
  }

  public void run() {
    if (this.listener.activity.adapter != null) {
      // The result of updateListStatus chooses the action: 0 redraws the list, 1 refreshes that
      // room, and any other value does nothing. Nothing runs while the adapter is null.
      int flag = this.listener.activity.adapter.updateListStatus(this.message);
      if (flag == 0)
        this.listener.activity.adapter.notifyDataSetChanged();
      else if (flag == 1)
        this.listener.activity.refreshRoom(this.message);
    }
  }
}
