package com.ixlerix.xinge.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlerix.xinge.R;

/**
 * Takes the shared foreground notification over under the same id, then (StopNotificationTask,
 * on its own thread) removes it and stops: the core services stay in the foreground without a
 * notification left on screen.
 */
public class XingeStopNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.bank_back_logo);
        startForeground(KeepAliveHelper.ONGOING_NOTIFICATION_ID, builder.build());
        new Thread(new StopNotificationTask(this)).start();
        return START_NOT_STICKY;
    }
}
