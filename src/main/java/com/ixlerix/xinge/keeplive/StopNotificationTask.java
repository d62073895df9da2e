package com.ixlerix.xinge.keeplive;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

/**
 * Removes the shared foreground notification and stops the service after one second.
 */
class StopNotificationTask implements Runnable {

    final XingeStopNotificationService service;

    StopNotificationTask(XingeStopNotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Blocks the calling thread for a second, so it must not run on the main thread.
        SystemClock.sleep(1000);
        // true removes the service's own notification; cancel also clears any notification left
        // under the shared id.
        service.stopForeground(true);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(KeepAliveHelper.ONGOING_NOTIFICATION_ID);
        service.stopSelf();
    }
}
