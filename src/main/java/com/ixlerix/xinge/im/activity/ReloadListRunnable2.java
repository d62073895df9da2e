/*
 * Same as ReloadListRunnable: a Runnable that calls ConversationList.notifyTitleDisconnected when
 * it runs.
 */
package com.ixlerix.xinge.im.activity;

class ReloadListRunnable2
  implements Runnable
{
  final ConversationList  activity;

  ReloadListRunnable2(ConversationList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.notifyTitleDisconnected();
  }
}
