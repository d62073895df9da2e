package com.ixlerix.xinge;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.xinge.im.activity.ChatRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.xmpp.XmppStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A message that arrives while no screen is open shows a notification that opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageNotificationTest {

    @After
    public void forgetTheUser() {
        ShellTestSupport.forgetLoggedInUser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMessageInTheBackgroundNotifiesAndTheNotificationOpensThatChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // storeLoggedInUser also performs the IM login, so the service is connected before the
        // message is sent.
        ShellTestSupport.storeLoggedInUser(app, "13800000003");
        XmppStandIn xmpp = ShellTestSupport.imLogin();
        xmpp.createAccount("10031", "secret");
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        xmpp.sendMessage("10031", "10001", "are you there?");
        // Polls up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round.
        // If nothing is posted in that time, get(0) below fails the test.
        for (int i = 0; i < 200 && notifications.size() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        Notification notification = notifications.getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10031@" + xmpp.domain(), open.getStringExtra("jid"));
    }
}
