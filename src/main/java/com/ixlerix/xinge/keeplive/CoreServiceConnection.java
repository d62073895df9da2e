package com.ixlerix.xinge.keeplive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlerix.connect.base.util.Logger;

/**
 * Restarts XingeCoreService whenever its process drops the binding.
 */
class CoreServiceConnection implements ServiceConnection {

    final XingeRemoteService remoteService;

    CoreServiceConnection(XingeRemoteService remoteService) {
        this.remoteService = remoteService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.iForIm("connect " + XingeCoreService.class.getSimpleName() +
                              " success!");
    }

    /**
     * Called when the core process dies; start then rebind, mirroring RemoteServiceConnection.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.iForIm("connect " + XingeCoreService.class.getSimpleName() +
                              " failed , " +
                              XingeCoreService.class.getSimpleName() +
                              " was killed");
        remoteService.startService(new Intent(remoteService,
                                            XingeCoreService.class));
        // Uses the remote service's stored connection so later deaths trigger this again.
        remoteService.bindService(new Intent(remoteService,
                                           XingeCoreService.class),
                          remoteService.coreConnection,
                          Context.BIND_IMPORTANT);
    }
}
