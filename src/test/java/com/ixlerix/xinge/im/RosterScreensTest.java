package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.Peer;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.activity.NotifyActivity;
import com.ixlerix.xinge.im.activity.RosterListActivity;
import com.ixlerix.xinge.im.activity.RosterListSearchActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.xmpp.XmppStandIn;

/** The roster screens: the friends list and its search, a friend request accepted, a friend's card. */
@RunWith(RobolectricTestRunner.class)
public class RosterScreensTest {

    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    /** The position of the list's row that shows this name (in nameText), or -1. */
    static int rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row == null ? null : (TextView) row.findViewById(R.id.nameText);
            if (text != null && name.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the view that handles clicks for the text view showing this text. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsFriendsAndFindsOneByName() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer lena = ConversationScreensTest.friend(xmpp, "10041", "lena");
        Peer omar = ConversationScreensTest.friend(xmpp, "10042", "omar");

        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        ImTestSupport.waitFor(() -> rowNamed(friends, "lena") >= 0 && rowNamed(friends, "omar") >= 0);

        roster.get().findViewById(R.id.etSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(roster.get()).getNextStartedActivity();
        ActivityController<RosterListSearchActivity> search =
                Robolectric.buildActivity(RosterListSearchActivity.class, next).setup();
        ListView found = (ListView) search.get().findViewById(R.id.lv_roster);
        ((EditText) search.get().findViewById(R.id.etSearch)).setText("oma");
        ImTestSupport.waitFor(() -> rowNamed(found, "omar") >= 0);
        assertEquals(-1, rowNamed(found, "lena"));
        search.pause().stop().destroy();
        roster.pause().stop().destroy();
        lena.close();
        omar.close();
    }

    @Test
    public void acceptsAFriendRequest() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        String me = ImTestSupport.USER + "@" + xmpp.domain();
        Peer pia = new Peer(xmpp, "10043");
        pia.action("roster", "add", "<receiver>" + me + "</receiver><name>pia</name><reason>from the fair</reason>");
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid("10043@" + xmpp.domain()) != null);

        ActivityController<NotifyActivity> requests = Robolectric.buildActivity(NotifyActivity.class).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.notify_list_view);
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("pia", ((TextView) row.findViewById(R.id.tv_nickname_notify_list)).getText().toString());
        row.findViewById(R.id.bt_add_nofitylist).performClick();
        ImTestSupport.waitFor(() -> ImDbFacade.isExistXingeUser("10043@" + xmpp.domain()));
        assertTrue(xmpp.rosterOf(ImTestSupport.USER).contains("10043"));
        requests.pause().stop().destroy();
        pia.close();
    }

    @Test
    public void opensAFriendsCardAndDeletesTheFriend() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer rui = ConversationScreensTest.friend(xmpp, "10044", "rui");

        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        ImTestSupport.waitFor(() -> rowNamed(friends, "rui") >= 0);
        friends.performItemClick(null, rowNamed(friends, "rui"), 0);
        Intent next = shadowOf(roster.get()).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class, next).setup();
        assertTrue(ConversationScreensTest.showsText(card.get().getWindow().getDecorView(), "rui"));

        // the card's menu (title bar's right button): delete the friend, confirmed in a dialog
        card.get().findViewById(R.id.rightbutton).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        menu.performItemClick(null, 4, 4);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.get().getString(R.string.delete_friend));
        ImTestSupport.waitFor(() -> !ImDbFacade.isExistXingeUser("10044@" + xmpp.domain()));
        assertFalse(xmpp.rosterOf(ImTestSupport.USER).contains("10044"));
        card.pause().stop().destroy();
        roster.pause().stop().destroy();
        rui.close();
    }
}
