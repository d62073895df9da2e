/*
 * Debounces schedule refreshes: each call cancels the pending Timer and arms a new one-second
 * ScheduleRefreshTask. For example, calls at 0 ms and 400 ms produce a single task, at 1400 ms.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.utils.ScheduleListener;

import java.util.Timer;

class ScheduleRefreshCallback implements ScheduleListener {
  final ConversationList  activity;

  ScheduleRefreshCallback(ConversationList activity) {
    this.activity = activity;
  }

  @Override
  public void refreshScheduleFun() {
    if (this.activity.timer != null) {
      this.activity.timer.cancel();
      this.activity.timer = null;
    }
    this.activity.timer = new Timer();
    this.activity.timer.schedule(new ScheduleRefreshTask(this), 1000L);
  }
}
