package com.ixlerix.connect;

import android.app.Application;

import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.dbBase.XingeDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

/**
 * Signs user 10001 of the XMPP stand-in into the IM layer the way the app does after its CMS
 * login. The IM layer is one per process, so all IM tests share one stand-in and one login.
 */
public final class ImTestSupport {

    public static final String USER = "10001";

    private static XmppStandIn xmpp;

    private static ServiceController<XingeService> service;

    /** USER's passport from the CMS stand-in (mobile 139000 + USER), whose token its file server accepts. */
    public static com.alibaba.fastjson.JSONObject passport;

    private ImTestSupport() {
    }

    public static synchronized XmppStandIn server() throws Exception {
        if (xmpp == null) {
            xmpp = XmppStandIn.start(0);
        }
        return xmpp;
    }

    /** Logs USER in once; later calls wait until the connection is back. */
    public static synchronized ServiceController<XingeService> login() throws Exception {
        if (service == null) {
            service = login(server(), USER);
        }
        XingeConnectImpl.getInstance().setCmsLogin(true);
        waitFor(() -> XingeConnectImpl.getInstance().isConnected());
        return service;
    }

    /** The passport and provisioning answer of a CMS login for uid, naming the stand-in as IM server. */
    private static ServiceController<XingeService> login(XmppStandIn xmpp, String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What XingeApplication.onCreate does for the IM layer.
        new DBSetting(app);
        new PreferenceUser(app);
        XingeConnectContext.initXingeConnectContext(app);
        // The app's screens make the roster manager on the main thread before any login; its
        // handler belongs to the thread that makes it.
        XingeRosterManager.getInstance();
        XingeConnectDb.setAppContext(app);
        passport = CmsStandIn.start().signUp("139000" + uid, "Al", Integer.parseInt(uid));
        String passport = ImTestSupport.passport.toJSONString();
        xmpp.createAccount(uid, "unused");
        xmpp.addSecret(uid, passport);
        String provision = "{\"allocations\":[{\"host\":\"" + xmpp.host() + "\",\"port\":\"" + xmpp.port()
                + "\",\"protocal\":\"xmpp\",\"resource_type\":\"" + XingeDatabase.SDKConfiguration.SignupServer.key()
                + "\"},{\"host\":\"cms.chat-service.example\",\"port\":\"" + CmsStandIn.HTTP_PORT
                + "\",\"resource_type\":\"" + XingeDatabase.SDKConfiguration.FileServer.key() + "\"}]}";
        IMServerInfoUtil.setPassportAndProvisionInfo(passport, provision);
        XingeConnectImpl.getInstance().setCmsLogin(true);
        ServiceController<XingeService> service = Robolectric.buildService(XingeService.class).create();
        service.startCommand(0, 1);
        waitFor(() -> XingeConnectImpl.getInstance().isConnected());
        return service;
    }

    /**
     * What the app's logout leaves for the next start: the CMS login flag off (the connection
     * stays up for the next IM test). The launch screen's first-start test presumes it.
     */
    public static void signOutOfCms() {
        XingeConnectImpl.getInstance().setCmsLogin(false);
        XingeDatabase.User.CmsLogin.set(false);
    }

    /** What the reconnect alarm does every few seconds: start the service, until it is connected again. */
    static void alarmUntilConnected(ServiceController<XingeService> service) throws Exception {
        for (int i = 0; i < 10 && !XingeConnectImpl.getInstance().isConnected(); i++) {
            service.startCommand(0, 100 + i);
            long end = System.currentTimeMillis() + 3000;
            while (!XingeConnectImpl.getInstance().isConnected() && System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
