package com.ixlerix.xinge.keeplive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixlerix.xinge.R;

/**
 * Mirror of XingeCoreService; binds back to it so each process can restart the other.
 */
public class XingeRemoteService extends Service {

    private RemoteServiceBinder binder;
    CoreServiceConnection coreConnection;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binder created before onBind can return it.
        binder = new RemoteServiceBinder(this);
        // Kept across starts so the same connection is used for every rebind.
        if (coreConnection == null) {
            coreConnection = new CoreServiceConnection(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same foreground and binding steps as XingeCoreService, with the roles swapped.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(KeepAliveHelper.ONGOING_NOTIFICATION_ID,
                            new Notification());
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.bank_back_logo);
            startForeground(KeepAliveHelper.ONGOING_NOTIFICATION_ID,
                            builder.build());
        }
        // Started right after the foreground notification so that notification can be removed.
        startService(new Intent(this, XingeStopNotificationService.class));
        try {
            // Errors raised by the bind are ignored and the service keeps running.
            bindService(new Intent(XingeRemoteService.this, XingeCoreService.class), coreConnection,
                        Context.BIND_IMPORTANT);
        } catch (Error err) {
            // 忽略
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
