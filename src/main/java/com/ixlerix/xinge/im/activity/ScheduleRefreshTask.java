/*
 * Runs on the Timer's thread and replaces any queued code-5 messages with a single new one, so one
 * firing leaves one list reload queued.
 */
package com.ixlerix.xinge.im.activity;

import java.util.TimerTask;

class ScheduleRefreshTask extends TimerTask {
  final ScheduleRefreshCallback  owner;

  ScheduleRefreshTask(ScheduleRefreshCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (this.owner.activity.handler.hasMessages(5)) {
      this.owner.activity.handler.removeMessages(5);
    }
    this.owner.activity.handler.sendEmptyMessage(5);
  }
}
