package com.ixlerix.xinge.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.base.util.IMServerInfoUtil;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.xmpp.XmppStandIn;

/** Jobs: the debug screens open and do what their code does against the local database. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Counts the rows of the chat-room query. The cursor is closed in finally, so it is released
     * even if getCount throws.
     */
    private static int rooms() {
        Cursor cursor = XingeCursorFactory.queryChatRoom();
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void picksALocalRoomAsTargetAndClearsTheImDatabase() throws Exception {
        // A room is inserted straight into the database, so the room picker has one row to offer.
        DBChatRoom room = ManagedObjectFactory.newChatRoom();
        room.setRoomId("room1@muc.example");
        room.setRoomName("Team");
        room.setLastMessageId("m1");
        ManagedObjectContext.insertObjectNow(room);

        ActivityController<TestImActivity> controller = Robolectric.buildActivity(TestImActivity.class).setup();
        TestImActivity im = controller.get();
        assertTrue(im.getActionBar().isShowing()); // the debug screens' only bar: the window's, with its title
        Button send = (Button) im.findViewById(R.id.msg_box_create);
        // The send button stays disabled until a target room has been chosen.
        assertFalse(send.isEnabled());

        com.ixlerix.xinge.login.Screens.tap(im.findViewById(R.id.select_room_button), im.getString(R.string.test_select_room));
        // The pick is started for a result, and its request intent is taken from the shadow to
        // build the picker.
        ShadowActivity.IntentForResult pick = shadowOf(im).getNextStartedActivityForResult();
        TestImSelectRoomActivity select = Robolectric.buildActivity(TestImSelectRoomActivity.class, pick.intent).setup().get();
        assertTrue(select.getActionBar().isShowing());
        ListView list = (ListView) select.findViewById(R.id.list);
        // The picker loads its rows asynchronously. The loop idles the main looper and sleeps 10
        // ms, up to 1500 times (about 15 seconds), until the adapter has a row.
        for (int i = 0; i < 1500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The picker's result intent is delivered to the IM screen as the answer to the same
        // request. The screen is then paused and resumed before the button is checked.
        shadowOf(im).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        controller.pause().resume();
        assertTrue(send.isEnabled());
        assertEquals("Send msg to : room1@muc.example", send.getText().toString());

        // Clearing empties the chat-room table at once, so rooms() reads zero right after the tap.
        com.ixlerix.xinge.login.Screens.tap(im.findViewById(R.id.clean_im_db), im.getString(R.string.test_clear_im_db));
        assertEquals(0, rooms());
    }

    @Test
    public void theDeveloperKeywordUnlocksTheDebugEntries() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertFalse(debug.jidPref.isEnabled());
        // The change listener is called directly, as a preference edit would call it. Only the
        // value passed in the second call enables the debug entries; the first leaves them
        // disabled.
        debug.developerPref.getOnPreferenceChangeListener().onPreferenceChange(debug.developerPref, "12345");
        assertFalse(debug.jidPref.isEnabled());
        debug.developerPref.getOnPreferenceChangeListener().onPreferenceChange(debug.developerPref, "22175");
        assertTrue(debug.jidPref.isEnabled());
        assertTrue(debug.createRoomPref.isEnabled());
    }

    @Test
    public void theRosterListOpensTheChatWithAFriend() {
        // A friend with subscription status "both" is inserted, so the roster lists exactly one
        // row.
        DBXingeUser friend = ManagedObjectFactory.newXingeUser();
        friend.setUID("2002");
        friend.setJid(ImUtils.uid2jid("2002"));
        friend.setDisplayName("Friend");
        friend.setUbscriptionStatus("both");
        ManagedObjectContext.insertObjectNow(friend);

        TestRosterListActivity roster = Robolectric.buildActivity(TestRosterListActivity.class).setup().get();
        ListView list = (ListView) roster.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // the bar's right button asks for a friend to add
        com.ixlerix.xinge.login.Screens.tap(roster.findViewById(R.id.system_title_right), roster.getString(R.string.addFriend));
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(list).performItemClick(0);
        Intent chat = shadowOf(roster).getNextStartedActivity();
        assertEquals(ImUtils.uid2jid("2002"), chat.getStringExtra("jid"));

        // The message-listener count is taken before the chat screen opens, so the test can check
        // that the screen removes what it adds once destroyed.
        int listeners = XingeMUC.getInstance().getMessageListeners().size();
        ActivityController<TestCharListActivity> chatScreen = Robolectric.buildActivity(TestCharListActivity.class, chat).setup();
        // The chat room is stored under the friend's JID with a "(NATIVE)" suffix and takes the
        // friend's display name.
        assertEquals("Friend", ManagedObjectFactory.ChatRoom.queryRoomName(ImUtils.uid2jid("2002") + "(NATIVE)"));
        // closed, the chat screen no longer hears the IM's messages
        chatScreen.pause().stop().destroy();
        assertEquals(listeners, XingeMUC.getInstance().getMessageListeners().size());
    }

    @Test
    public void theTestLoginConnectsToTheImServer() throws Exception {
        // what the CMS login leaves: the passport and the provisioned IM server (the XMPP stand-in)
        XmppStandIn xmpp = ImTestSupport.server();
        String passport = "{\"uid\":10001,\"token\":\"t10001\"}";
        xmpp.createAccount("10001", "unused");
        xmpp.addSecret("10001", passport);
        IMServerInfoUtil.setPassportAndProvisionInfo(passport, "{\"allocations\":[{\"host\":\"" + xmpp.host()
                + "\",\"port\":\"" + xmpp.port() + "\",\"protocal\":\"xmpp\",\"resource_type\":\""
                + XingeDatabase.SDKConfiguration.SignupServer.key() + "\"}]}");

        TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.test_login), ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        com.ixlerix.xinge.login.Screens.tap(login.findViewById(R.id.btn_login), login.getString(R.string.test_login));
        // The login screen finishes once it has connected and started the main screen.
        ImTestSupport.waitFor(() -> login.isFinishing());
        assertTrue(XingeConnectImpl.getInstance().isConnected());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
