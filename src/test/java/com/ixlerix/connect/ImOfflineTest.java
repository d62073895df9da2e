package com.ixlerix.connect;

import static org.junit.Assert.assertEquals;

import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import stubs.xmpp.XmppStandIn;

/** A message sent while the user was offline is stored on the device after the next login. */
@RunWith(RobolectricTestRunner.class)
public class ImOfflineTest {

    /**
     * Finds a message by exact content and returns the first match, or null so the wait can keep
     * polling.
     */
    private static DBChatMessage stored(String body) {
        List<DBChatMessage> all = ImDbFacade.queryAllMessage("content=?", new String[] { body }, null);
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void receivesOfflineMessagesAfterLogin() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ServiceController<XingeService> service = ImTestSupport.login();
        xmpp.createAccount("10031", "pw");

        XingeConnectImpl.getInstance().disconnect();
        // Both sides must show the disconnect before the send. Otherwise the server could still
        // deliver the message live, and the offline count below would not be 1.
        ImTestSupport.waitFor(() -> !xmpp.isOnline(ImTestSupport.USER) && !XingeConnectImpl.getInstance().isConnected());
        xmpp.sendMessage("10031", ImTestSupport.USER, "while you were away");
        // Exactly one message is held for the user at the server before the reconnect.
        assertEquals(1, xmpp.offlineCount(ImTestSupport.USER));

        // Restarts the service through the reconnect alarm until it is connected. The stored
        // message then has to come from the server's offline delivery.
        ImTestSupport.alarmUntilConnected(service);
        ImTestSupport.waitFor(() -> stored("while you were away") != null);
        assertEquals(XingeMessage.MessageDirection.INCOMING, stored("while you were away").getDirection());
    }
}
