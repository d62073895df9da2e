/*
 * Wraps ConversationList.notifyTitleConnecting as a Runnable so it can be posted or run on the UI
 * thread.
 */
package com.ixlerix.xinge.im.activity;

class RefreshCountRunnable
  implements Runnable
{
  final ConversationList  activity;

  RefreshCountRunnable(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.notifyTitleConnecting();
  }
}
