package com.ixlerix.connect;

import android.app.Application;

import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbBase.XingeDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import stubs.xmpp.XmppStandIn;

/** Signs a user of the XMPP stand-in into the IM layer the way the app does after its CMS login. */
final class ImTestSupport {

    private ImTestSupport() {
    }

    /** The passport and provisioning answer of a CMS login for uid, naming the stand-in as IM server. */
    static ServiceController<XingeService> login(XmppStandIn xmpp, String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What XingeApplication.onCreate does for the IM layer.
        new DBSetting(app);
        new PreferenceUser(app);
        XingeConnectContext.initXingeConnectContext(app);
        XingeConnectDb.setAppContext(app);
        String passport = "{\"uid\":" + uid + ",\"token\":\"t" + uid + "\"}";
        xmpp.createAccount(uid, "unused");
        xmpp.addSecret(uid, passport);
        String provision = "{\"allocations\":[{\"host\":\"" + xmpp.host() + "\",\"port\":\"" + xmpp.port()
                + "\",\"protocal\":\"xmpp\",\"resource_type\":\"" + XingeDatabase.SDKConfiguration.SignupServer.key()
                + "\"}]}";
        IMServerInfoUtil.setPassportAndProvisionInfo(passport, provision);
        XingeConnectImpl.getInstance().setCmsLogin(true);
        ServiceController<XingeService> service = Robolectric.buildService(XingeService.class).create();
        service.startCommand(0, 1);
        waitFor(() -> XingeConnectImpl.getInstance().isConnected());
        return service;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
