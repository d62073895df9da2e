package com.ixlerix.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.xmpp.XmppStandIn;

/** Log in over XMPP with the CMS passport and get the connection back after the server drops it. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    @Test
    public void logsInAndReconnectsAfterADrop() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ServiceController<XingeService> service = ImTestSupport.login();
        assertTrue(xmpp.isOnline("10001"));

        xmpp.disconnect("10001");
        ImTestSupport.waitFor(() -> !XingeConnectImpl.getInstance().isConnected());
        // The reconnect alarm starts the service again; it reconnects the dropped channel.
        ImTestSupport.alarmUntilConnected(service);
        ImTestSupport.waitFor(() -> XingeConnectImpl.getInstance().isConnected() && xmpp.isOnline("10001"));
    }

    @Test
    public void aPassportWithAProvisioningThatNamesNoServersStillSignsIn() throws Exception {
        ImTestSupport.login();
        String passport = ImTestSupport.passport.toJSONString();
        // The stored servers stay as they are; the user and the passport are still taken.
        IMServerInfoUtil.setPassportAndProvisionInfo(passport, "{}");
        assertEquals(ImTestSupport.USER + "@im.example", DBSetting.get("com.ixlerix.user.current.user"));
        assertEquals(passport, XingeDatabase.User.getCurrentUserToken());
    }
}
