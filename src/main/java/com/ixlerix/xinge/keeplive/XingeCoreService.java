package com.ixlerix.xinge.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.ixlerix.xinge.R;

/**
 * Foreground service that binds to XingeRemoteService and is rebound by it when this process dies.
 */
public class XingeCoreService extends Service {

    private CoreServiceBinder binder;
    RemoteServiceConnection remoteConnection;
    private TimeTickReceiver timeTickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // TIME_TICK reaches only runtime-registered receivers; registered once, delivered each
        // minute.
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver(this);
            registerReceiver(timeTickReceiver,
                             new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        // Same binder for every client, created in onCreate before any bind arrives.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder must exist before onBind, which returns it.
        binder = new CoreServiceBinder(this);
        // One connection object is reused so every rebind goes through the same callbacks.
        if (remoteConnection == null) {
            remoteConnection = new RemoteServiceConnection(this);
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulled after unregistering because a second unregisterReceiver on the same receiver
        // throws.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Reached through the default onStartCommand; posts a foreground notification under the shared
     * id.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Below API 18 an empty Notification is used; newer levels get a builder notification with
        // a small icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(KeepAliveHelper.ONGOING_NOTIFICATION_ID,
                            new Notification());
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.bank_back_logo);
            startForeground(KeepAliveHelper.ONGOING_NOTIFICATION_ID,
                            builder.build());
        }
        // Started so its notification id is cleared by the same id used here.
        startService(new Intent(this, XingeStopNotificationService.class));
        try {
            // BIND_IMPORTANT raises the remote process's priority while this binding lasts; any
            // Error from binding is swallowed.
            bindService(new Intent(XingeCoreService.this, XingeRemoteService.class), remoteConnection,
                        Context.BIND_IMPORTANT);
        } catch (Error err) {
            // 忽略
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must call super: the default implementation is what invokes onStart.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Mirrors onDestroy so a later onBind can register the receiver again.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        return super.onUnbind(intent);
    }
}
