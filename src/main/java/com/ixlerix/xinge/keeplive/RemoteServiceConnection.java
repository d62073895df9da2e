package com.ixlerix.xinge.keeplive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlerix.connect.base.util.Logger;

/**
 * Restarts XingeRemoteService whenever its process drops the binding.
 */
class RemoteServiceConnection implements ServiceConnection {

    final XingeCoreService coreService;

    RemoteServiceConnection(XingeCoreService coreService) {
        this.coreService = coreService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.iForIm("connect " + XingeRemoteService.class.getSimpleName() +
                              " success!");
    }

    /**
     * Called when the remote process dies; the binding itself stays registered.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.iForIm("connect " + XingeRemoteService.class.getSimpleName() +
                              " failed , " +
                              XingeRemoteService.class.getSimpleName() +
                              " was killed");
        // Started before rebinding so the restarted service runs as started, not only bound.
        coreService.startService(new Intent(coreService,
                                          XingeRemoteService.class));
        // Rebinds with the core service's stored connection so this callback fires again on the
        // next death.
        coreService.bindService(new Intent(coreService,
                                         XingeRemoteService.class),
                        coreService.remoteConnection,
                        Context.BIND_IMPORTANT);
    }
}
