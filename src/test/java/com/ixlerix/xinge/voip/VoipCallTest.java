/*
 * Runs whole VoIP calls under Robolectric. Each test starts a call, either outgoing through
 * VoipService.ToPostCall or incoming by posting a push notification intent. It then picks up the
 * VoipActivity the service launches and polls the screen, the latest toast and the chat database
 * until the expected state shows. setUp seeds the settings, a passport and three peer users before
 * it creates the service, and the @After method destroys that service so no two tests share one.
 * All waiting goes through waitFor, which runs the main looper between checks so that work posted
 * to the main thread can make progress.
 */
package com.ixlerix.xinge.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.voip.activity.VoipActivity;
import com.ixlerix.xinge.voip.receiver.VoipBroadCastReciver;
import com.ixlerix.xinge.voip.receiver.VoipService;
import com.jj.voip.jni.__JJMatchEngineJNI;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: place a call and end it, and take an incoming call, through VoipService, its receiver and
 * VoipActivity against the SIP engine's stand-in (which plays the far end). Each call ends with its
 * record in the chat database.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    /**
     * Created fresh for each test. The tests reach the service only through its static ToPostCall
     * and ToPostIntent methods, never through this controller.
     */
    private ServiceController<VoipService> service;

    /** The signed-in user, the SIP server setting and the peers as local users. */
    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // This server host is the same host written into the pushed notification's address in
        // pushedCall.
        DBSetting.set(XingeDatabase.SDKConfiguration.VOIPServer.key(), "sip.example.com");
        DBSetting.set("com.ixlerix.user.current.carrier", "im.example.com");
        // The signed-in identity is 1001 at the carrier domain. pushedCall addresses its
        // notification to this same value, and the passport below carries uid 1001.
        DBSetting.set("com.ixlerix.user.current.user", "1001@im.example.com");
        PassportManager.getInstance().savePassport2Sp(app, "{\"uid\":1001,\"token\":\"t1001\"}", false);
        // Each peer the tests call or are called by gets a stored user whose display name is "User
        // <uid>", which is the text the activity's name field is checked against.
        for (String peer : new String[] {"2002", "3003", "3004"}) {
            DBXingeUser user = ManagedObjectFactory.newXingeUser();
            user.setUID(peer);
            user.setJid(ImUtils.uid2jid(peer));
            user.setDisplayName("User " + peer);
            ManagedObjectContext.insertObjectNow(user);
        }
        // Built only after the seeding, so the service starts with the settings and users already
        // in place.
        service = Robolectric.buildService(VoipService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /**
     * Makes up to 1500 checks with a 10 ms sleep between them, about 15 seconds plus the time
     * spent idling, and runs pending main-looper tasks before each check. A condition may also act
     * and report whether it took effect, as the far-end calls do. Throws AssertionError if the
     * condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static VoipActivity launched() throws Exception {
        final Intent[] launch = new Intent[1];
        // The assignment inside the condition keeps the intent that was found.
        // getNextStartedActivity removes it from the queue, so a second call would return the next
        // one.
        waitFor(() -> (launch[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // setup takes the activity through create, start and resume with the exact intent the
        // service sent, so that intent's extras decide which screen it shows.
        return Robolectric.buildActivity(VoipActivity.class, launch[0]).setup().get();
    }

    private static String text(VoipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The direction ("0" in, "1" out) of the call record kept for the peer, or null. */
    private static String callRecord(String uid) {
        // Returns the first message whose room is the peer's jid plus "(NATIVE)". With no such
        // record it returns null, which keeps a waitFor poll going.
        for (DBChatMessage message : ManagedObjectFactory.ChatMessage.queryAllMessage()) {
            if (message.getRoomId().equals(ImUtils.uid2jid(uid) + "(NATIVE)")) return message.getAttribute1();
        }
        return null;
    }

    /** The phone's own call state becomes this one, as the system tells it. */
    private static void phoneCall(int state) {
        // The shadow's state is set before the broadcast, so a receiver that reads getCallState on
        // receipt already sees the new value.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /** A call placed (no media registered: the ring-back plays or fails as on a device), answered, held while a phone call lasts, and ended. */
    @Test
    public void placesACallThatIsAnsweredAndEndsIt() throws Exception {
        VoipService.ToPostCall("2002");
        final VoipActivity activity = launched();
        assertEquals(activity.getString(R.string.voip_status_outcalling), text(activity, R.id.tv_status));
        // The name is polled rather than asserted because it can appear after the first layout.
        waitFor(() -> "User 2002".equals(text(activity, R.id.tv_name)));
        // the service registers the account and places the call; the far end rings, then answers
        waitFor(() -> __JJMatchEngineJNI.farEndAnswer("2002"));
        // Mute becomes enabled only once the call connects, so this marks the answer as done.
        waitFor(() -> activity.findViewById(R.id.voip_mute_action_field).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_end).getVisibility());
        // talking: the status shows the call's running time
        waitFor(() -> text(activity, R.id.tv_status).matches("00:00:0\\d"));
        // a phone call holds the call; when it ends the call goes on, its time running again
        phoneCall(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> activity.getString(R.string.voip_local_hold_tips).equals(text(activity, R.id.tv_status)));
        phoneCall(TelephonyManager.CALL_STATE_IDLE);
        // After the phone call goes idle the status returns to the timer, such as "00:00:03".
        waitFor(() -> text(activity, R.id.tv_status).matches("00:00:0\\d"));
        // mute and speaker (their labels show in full) go to the engine and back
        com.ixlerix.xinge.login.Screens.tap(activity.findViewById(R.id.voip_mute_action_field), activity.getString(R.string.voip_mute));
        waitFor(() -> activity.findViewById(R.id.iv_mute).isSelected());
        com.ixlerix.xinge.login.Screens.tap(activity.findViewById(R.id.voip_speaker_action_field), activity.getString(R.string.voip_speaker));
        waitFor(() -> activity.findViewById(R.id.iv_speaker).isSelected());
        TextView label = activity.findViewById(R.id.tv_speaker);
        // A label shorter than one line of text would be clipped, so this checks the speaker label
        // has at least a full line of height.
        org.junit.Assert.assertTrue(label.getHeight() >= label.getLineHeight());

        com.ixlerix.xinge.login.Screens.tap(activity.findViewById(R.id.bt_end), activity.getString(R.string.voip_end));
        // The tap sets this status at once, before the engine confirms. The outgoing record, with
        // direction "1", is written later.
        assertEquals(activity.getString(R.string.voip_status_disconnecting), text(activity, R.id.tv_status));
        waitFor(() -> "1".equals(callRecord("2002")));
    }

    @Test
    public void aDeclinedCallIsToldAndRecorded() throws Exception {
        VoipService.ToPostCall("2002");
        final VoipActivity activity = launched();
        // Hanging up before the call is answered shows up as the rejection toast.
        waitFor(() -> __JJMatchEngineJNI.farEndHangUp("2002"));
        waitFor(() -> activity.getString(R.string.voip_603_invite_rejected_tips).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "1".equals(callRecord("2002")));
    }

    private static void pushedCall(String caller) throws Exception {
        // The push is addressed to the signed-in user and carries the caller, the call id
        // "push-<caller>" and the current time in milliseconds as a string.
        JSONObject push = new JSONObject().put("to", "1001@im.example.com").put("if", "tls:sip.example.com:5061")
                .put("ci", "push-" + caller).put("fr", caller).put("tp", "c.x.n.i.c")
                .put("tm", String.valueOf(System.currentTimeMillis()));
        Intent notification = new Intent(VoipBroadCastReciver.Intent_Action_Voip_IM_Notification);
        notification.putExtra(VoipBroadCastReciver.KEY_Voip_IM_MESSAGE, push.toString());
        VoipService.ToPostIntent(notification);
    }

    @Test
    public void takesAnIncomingCallAndTheFarEndHangsUp() throws Exception {
        pushedCall("3003");
        final VoipActivity activity = launched();
        assertEquals(activity.getString(R.string.voip_status_incoming), text(activity, R.id.tv_status));
        // The accept area shows only while the call is ringing, and it is GONE once the call is
        // accepted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_one).getVisibility());

        com.ixlerix.xinge.login.Screens.tap(activity.findViewById(R.id.bt_accept), activity.getString(R.string.voip_accept));
        // As with ending a call, the tap sets the connecting status at once.
        assertEquals(activity.getString(R.string.voip_status_connecting), text(activity, R.id.tv_status));
        waitFor(() -> activity.findViewById(R.id.voip_mute_action_field).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_one).getVisibility());

        waitFor(() -> __JJMatchEngineJNI.farEndHangUp("3003"));
        // "0" marks the record of an incoming call.
        waitFor(() -> "0".equals(callRecord("3003")));
    }

    @Test
    public void aNativeCallEndsTheRingingVoipCall() throws Exception {
        pushedCall("3004");
        launched();
        // A ringing phone call ends a VoIP call that has not been accepted yet, and an incoming
        // record is still written for it.
        phoneCall(TelephonyManager.CALL_STATE_RINGING);
        waitFor(() -> "0".equals(callRecord("3004")));
    }
}
