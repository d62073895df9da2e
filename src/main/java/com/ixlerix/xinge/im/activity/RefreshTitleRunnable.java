/*
 * Wraps ConversationList.notifyTitleReconnecting as a Runnable so it can be posted or run on the
 * UI thread.
 */
package com.ixlerix.xinge.im.activity;

class RefreshTitleRunnable
  implements Runnable
{
  final ConversationList  activity;

  RefreshTitleRunnable(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.notifyTitleReconnecting();
  }
}
