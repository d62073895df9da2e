/*
 * Same as RefreshViewRunnable: a Runnable that calls ConversationList.notifyTitleConnected when it
 * runs.
 */
package com.ixlerix.xinge.im.activity;

class RefreshViewRunnable2 implements Runnable
{
  final ConversationList  activity;

  RefreshViewRunnable2(ConversationList activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.notifyTitleConnected();
  }
}
