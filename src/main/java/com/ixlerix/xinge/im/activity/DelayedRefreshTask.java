/*
 * Timer task that posts message code 3 to the activity's handler. run executes on the Timer's own
 * thread, so the handler carries the work back to its looper.
 */
package com.ixlerix.xinge.im.activity;

import java.util.TimerTask;

class DelayedRefreshTask extends TimerTask {
    final CreateRoomActivity activity;

    DelayedRefreshTask(CreateRoomActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(3);
    }
}
