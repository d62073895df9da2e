/*
 * Same as ReloadListRunnable: a Runnable that calls ConversationList.notifyTitleDisconnected when
 * it runs.
 */
package com.ixlerix.xinge.im.activity;

class ReloadListRunnable4
  implements Runnable
{
  final ConversationList  activity;

  ReloadListRunnable4(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.notifyTitleDisconnected();
  }
}
