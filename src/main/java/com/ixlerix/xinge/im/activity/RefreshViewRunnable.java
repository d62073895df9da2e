/*
 * Wraps ConversationList.notifyTitleConnected as a Runnable so it can be posted or run on the UI
 * thread.
 */
package com.ixlerix.xinge.im.activity;

class RefreshViewRunnable
  implements Runnable
{
  final ConversationList  activity;

  RefreshViewRunnable(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.notifyTitleConnected();
  }
}
