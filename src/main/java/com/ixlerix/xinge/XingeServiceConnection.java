/*
 * Binding callbacks for XingeService: on connect, stores the binder in the application's
 * xingeConnect and registers the application for service events, single-chat messages and roster
 * notifications; on disconnect, clears the field so that getXingeConnect rebinds.
 */
package com.ixlerix.xinge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;

class XingeServiceConnection implements ServiceConnection {
    final XingeApplication application;

    XingeServiceConnection(XingeApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only when the service's binder itself implements IXingeConnect, as with a
        // service in the same process.
        application.xingeConnect = (IXingeConnect) service;
        application.xingeConnect.addServiceListener(application);
        application.xingeConnect.getAsSingleUserChat().addMessageListener(application);
        XingeRosterManager.getInstance().setRosterRcvListener(application);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        application.xingeConnect = null;
    }
}
