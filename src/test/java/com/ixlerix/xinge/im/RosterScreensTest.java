/*
 * Drives the app's roster screens under Robolectric against in-process XMPP and CMS servers,
 * covering the friends list and its search, friend requests, friend cards, and adding or deleting
 * friends. Each test starts the XMPP server through ImTestSupport and logs in, then creates peers
 * that are already friends or that send requests. It builds the activities with ActivityController
 * and taps views through Screens. It then waits with ImTestSupport.waitFor until the local
 * database or the server's roster shows the change. The static helpers find rows by name, pick
 * dialog and popup-menu entries, and sign in to the CMS, and several of them are package-visible
 * so other tests can use them.
 */
package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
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
import com.ixlerix.xinge.cms.ContactSyncManager;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.http.HttpUtil;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.activity.NotifyActivity;
import com.ixlerix.xinge.im.activity.RosterAddByPhoneActivity;
import com.ixlerix.xinge.im.activity.RosterAddFromNativeContactActivity;
import com.ixlerix.xinge.im.activity.RosterListActivity;
import com.ixlerix.xinge.im.activity.RosterListSearchActivity;
import com.ixlerix.xinge.im.activity.RosterProfileDetailActivity;
import com.ixlerix.xinge.login.Screens;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

/** The roster screens: the friends list and its search, a friend request accepted, a friend's card. */
@RunWith(RobolectricTestRunner.class)
public class RosterScreensTest {

    /**
     * Runs once, after all tests of the class have finished, not after each test.
     */
    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    /** The position of the list's row that shows this name (in nameText), or -1. */
    static int rowNamed(ListView list, String name) {
        // Builds each row fresh with a null convertView, so the result does not depend on which
        // rows the list has laid out on screen; an empty adapter returns -1 at once. With rows
        // lena, omar, asking for "omar" returns 1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A null row, or a row without a nameText view, is skipped instead of failing the
            // search.
            TextView text = row == null ? null : (TextView) row.findViewById(R.id.nameText);
            // The whole text must match exactly and case-sensitively, so "oma" never matches the
            // row "omar".
            if (text != null && name.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the shown dialog's dialog_ok, which reads this word. */
    static void confirm(int word) {
        // Only the most recently shown dialog is searched; the string resource is resolved through
        // the application so Screens.tap receives the label as text.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok), RuntimeEnvironment.getApplication().getString(word));
    }

    /** Clicks the view that handles clicks for the text view showing this text. */
    static void clickText(View root, String text) {
        // find returns null when no TextView shows the text, and the loop below then fails with a
        // NullPointerException.
        View view = find(root, text);
        // Climbs from the label to its nearest ancestor with a click listener, because an entry's
        // container often handles the click rather than the label itself; if no ancestor has one,
        // the climb ends in an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Screens.tap(view, text);
    }

    private static View find(View view, String text) {
        // Depth-first search in child order: the root itself is checked first, then the first
        // matching TextView in tree order wins. Buttons and EditTexts are TextViews, so they match
        // too.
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
        // Neither this view nor any of its descendants shows the text.
        return null;
    }

    @Test
    public void listsFriendsAndFindsOneByName() throws Exception {
        // The server is started before login, as in every test that talks to XMPP.
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        // ConversationScreensTest.friend returns a peer that is already on the signed-in user's
        // roster, unlike the bare Peer used for requests further down.
        Peer lena = ConversationScreensTest.friend(xmpp, "10041", "lena");
        Peer omar = ConversationScreensTest.friend(xmpp, "10042", "omar");

        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        // The roster fills asynchronously, so the test polls until both names have rows before it
        // interacts with the list.
        ImTestSupport.waitFor(() -> rowNamed(friends, "lena") >= 0 && rowNamed(friends, "omar") >= 0);

        // Tapping the search field starts a separate search screen rather than filtering in place.
        // Idling the main looper lets the posted start run before the started intent is read.
        Screens.tap(roster.get().findViewById(R.id.etSearch), roster.get().getString(R.string.search_hint));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(roster.get()).getNextStartedActivity();
        // The search screen is built from the captured intent, so it receives whatever extras the
        // list put into it.
        ActivityController<RosterListSearchActivity> search =
                Robolectric.buildActivity(RosterListSearchActivity.class, next).setup();
        ListView found = (ListView) search.get().findViewById(R.id.lv_roster);
        ((EditText) search.get().findViewById(R.id.etSearch)).setText("oma");
        ImTestSupport.waitFor(() -> rowNamed(found, "omar") >= 0);
        assertEquals(-1, rowNamed(found, "lena"));
        // Activities are torn down in reverse order of creation, each through pause, stop and
        // destroy.
        search.pause().stop().destroy();
        roster.pause().stop().destroy();
        lena.close();
        omar.close();
    }

    @Test
    public void acceptsAFriendRequest() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        // The bare JID of the signed-in user (user@domain), used as the receiver of the peer's
        // roster action.
        String me = ImTestSupport.USER + "@" + xmpp.domain();
        Peer pia = new Peer(xmpp, "10043");
        // The peer sends a roster add action with a receiver, a display name and a reason; only
        // the name is checked later.
        pia.action("roster", "add", "<receiver>" + me + "</receiver><name>pia</name><reason>from the fair</reason>");
        // Waits until the request is stored as a notification under the asker's bare JID, so the
        // request screen has data to load.
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid("10043@" + xmpp.domain()) != null);

        ActivityController<NotifyActivity> requests = Robolectric.buildActivity(NotifyActivity.class).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.notify_list_view);
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // A freshly built view of row 0 is enough to check the nickname, but the tap below needs
        // the child that is actually laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("pia", ((TextView) row.findViewById(R.id.tv_nickname_notify_list)).getText().toString());
        // Lets the list lay out its children so that getChildAt can return the row.
        shadowOf(Looper.getMainLooper()).idle();
        // The first data row sits at list position getHeaderViewsCount(); subtracting the first
        // visible position gives its child index. For example, with 1 header and first visible 0,
        // the row is child 1.
        Screens.tap(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.bt_add_nofitylist), "Accept");
        // Acceptance is checked on both sides: first the local user table, then the server's
        // roster.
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
        // Clicks the item by its position with a null view, which is enough for the list's item
        // click listener.
        friends.performItemClick(null, rowNamed(friends, "rui"), 0);
        // getNextStartedActivity removes the intent from the queue, so each started screen is read
        // only once.
        Intent next = shadowOf(roster.get()).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class, next).setup();
        assertTrue(ConversationScreensTest.showsText(card.get().getWindow().getDecorView(), "rui"));

        // the card's menu (title bar's right button): delete the friend, confirmed in a dialog
        tapCardMenu(card, R.string.delete_friend);
        // The delete entry in the confirming dialog is found by its text rather than by an id,
        // then clicked through its clickable ancestor.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.get().getString(R.string.delete_friend));
        // Polls until the friend is gone locally, then checks that the server's roster dropped the
        // friend as well.
        ImTestSupport.waitFor(() -> !ImDbFacade.isExistXingeUser("10044@" + xmpp.domain()));
        assertFalse(xmpp.rosterOf(ImTestSupport.USER).contains("10044"));
        card.pause().stop().destroy();
        roster.pause().stop().destroy();
        rui.close();
    }

    /**
     * Each entry of a friend's card menu does what its label says: improve the card (the phone's
     * contact editor), transmit it (the forward list), share it (through the share server, over https,
     * whose page goes to the share chooser).
     */
    @Test
    public void cardMenuEntriesDoWhatTheySay() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        // Sharing goes through the CMS-backed share server, so this test needs a CMS account
        // besides the XMPP login.
        signInToCms("13811110008");
        stubs.cms.ShareStandIn share = stubs.cms.ShareStandIn.start();
        Peer zoe = ConversationScreensTest.friend(xmpp, "10046", "zoe");
        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        ImTestSupport.waitFor(() -> rowNamed(friends, "zoe") >= 0);
        friends.performItemClick(null, rowNamed(friends, "zoe"), 0);
        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class,
                shadowOf(roster.get()).getNextStartedActivity()).setup();

        // Improving the card starts the platform contacts insert action, which the phone's contact
        // editor handles.
        assertEquals(android.provider.ContactsContract.Intents.Insert.ACTION, cardMenu(card, R.string.improve_cardinfo).getAction());
        Intent transmit = cardMenu(card, R.string.transmit_card_honor);
        assertEquals(com.ixlerix.xinge.im.activity.ForwardActivity.class.getName(), transmit.getComponent().getClassName());
        // the forward list's Back (its bar on top of the list) closes it
        ActivityController<com.ixlerix.xinge.im.activity.ForwardActivity> forward =
                Robolectric.buildActivity(com.ixlerix.xinge.im.activity.ForwardActivity.class, transmit).setup();
        // Back is the left_button inside the forward screen's systemtitle bar.
        Screens.tap(forward.get().findViewById(R.id.systemtitle).findViewById(R.id.left_button), forward.get().getString(R.string.title_back));
        assertTrue(forward.get().isFinishing());
        forward.pause().stop().destroy();
        // Sharing first uploads the card to the share server, then starts a chooser that wraps a
        // send intent.
        Intent chooser = cardMenu(card, R.string.share_honor);
        // The last card received by the share server carries the friend's name in its vcard
        // object.
        assertEquals("zoe", share.cards().get(share.cards().size() - 1).getJSONObject("vcard").getString("name"));
        // The shared text contains a link whose last segment is the share server's card count, for
        // example 1 after the first upload.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://share.example/card/" + share.cards().size()));
        card.pause().stop().destroy();
        roster.pause().stop().destroy();
        zoe.close();
    }

    /** Picks the card menu's entry with this label; returns the screen that it started. */
    static Intent cardMenu(ActivityController<CardActivity> card, int label) throws Exception {
        // A menu entry may start its screen asynchronously, so this waits until a start is
        // recorded.
        tapCardMenu(card, label);
        // peek leaves the intent queued, so the get on the next line can return it.
        ImTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the card's More (title bar's right button), then the drawn entry of its menu that reads this label. */
    static void tapCardMenu(ActivityController<CardActivity> card, int label) {
        // systemTitle is the BaseActivity title bar; its rightbutton opens the popup menu.
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) card.get()).systemTitle.findViewById(R.id.rightbutton), card.get().getString(R.string.topic_more));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // Idling lets the popup list lay out its children before getChildAt is used.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int i = 0;
        // Scans the adapter items by menu name. There is no upper bound, so a label missing from
        // the menu runs past the end and throws.
        while (!card.get().getString(label).equals(((com.ixlerix.xinge.model.MenuItem2) menu.getAdapter().getItem(i)).getMenuName())) {
            i++;
        }
        // Adapter index i becomes a child index by subtracting the first visible position; the tap
        // goes through Screens with the label text.
        Screens.tap(menu.getChildAt(i - menu.getFirstVisiblePosition()), card.get().getString(label));
        // The item click is also delivered to the list's listener, passing the same child view.
        menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, i);
    }

    /** The screen that the roster's add menu (title bar's right button) opens from this item. */
    static Intent addMenu(ActivityController<RosterListActivity> roster, int item) {
        // The roster's title bar rightbutton, labelled add, opens a popup whose list is popup_lv.
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) roster.get()).systemTitle.findViewById(R.id.rightbutton), roster.get().getString(R.string.add));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_lv);
        // Item positions as the tests use them: 0 opens the phone's contacts, 2 opens adding by
        // phone number.
        menu.performItemClick(null, item, item);
        return shadowOf(roster.get()).getNextStartedActivity();
    }

    /** My account on the CMS, signed in as the login leaves it (passport and name), on Wi-Fi. */
    static CmsStandIn signInToCms(String mobile) {
        // Starts a CMS server for this test and returns it so the caller can sign up other
        // accounts.
        CmsStandIn cms = CmsStandIn.start();
        // useProxy is a static flag, so setting it here also affects every later test in the same
        // process.
        HttpUtil.useProxy = false;
        Screens.wifi();
        // Stores the passport JSON from a fresh sign-up the way login leaves it; the false
        // argument is passed through unchanged.
        PassportCmsService.getInstance().savePassport2Sp(RuntimeEnvironment.getApplication(),
                cms.signUp(mobile, "me").toJSONString(), false);
        LoginManager.getInstance().saveUserName2Sp("me");
        return cms;
    }

    /** The request reaches the peer (a notice from the server), who agrees: the peer is my friend. */
    static void agrees(XmppStandIn xmpp, Peer peer, String uid, String name) throws Exception {
        // The peer's received log must contain a message sent from the bare server domain with the
        // tag closed right after its from attribute. That message is the notice the server sends
        // to the peer about the request.
        ImTestSupport.waitFor(() -> peer.received.toString().contains("from=\"" + xmpp.domain() + "\"></message>"));
        // The peer answers the roster add with true and its display name.
        peer.action("roster", "add", "<receiver>" + ImTestSupport.USER + "@" + xmpp.domain() + "</receiver><answer>true</answer><name>" + name + "</name>");
        // The friendship counts as done once the peer's bare JID shows up as a user in the local
        // database.
        ImTestSupport.waitFor(() -> ImDbFacade.isExistXingeUser(uid + "@" + xmpp.domain()));
    }

    @Test
    public void addsAFriendByPhoneNumber() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        CmsStandIn cms = signInToCms("13811110001");
        // signUp returns JSON whose uid is also the peer's XMPP user name.
        String kai = cms.signUp("13811110002", "kai").getString("uid");
        Peer peer = new Peer(xmpp, kai);

        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ActivityController<RosterAddByPhoneActivity> add =
                Robolectric.buildActivity(RosterAddByPhoneActivity.class, addMenu(roster, 2)).setup();
        ((EditText) add.get().findViewById(R.id.roster_add_phone_edit)).setText("13811110002");
        Screens.tap(add.get().findViewById(R.id.roster_add_search_button), "Search");
        // The search result arrives asynchronously, so the test waits until the result dialog with
        // its OK button has been shown.
        ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        confirm(R.string.common_ok);
        // The add screen finishes as soon as OK is pressed, before the peer has agreed.
        assertTrue(add.get().isFinishing());
        agrees(xmpp, peer, kai, "kai");
        add.pause().stop().destroy();
        roster.pause().stop().destroy();
        peer.close();
    }

    @Test
    public void addsAFriendFromThePhonesContacts() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        CmsStandIn cms = signInToCms("13811110003");
        String liv = cms.signUp("13811110004", "liv").getString("uid");
        Peer peer = new Peer(xmpp, liv);
        Context app = RuntimeEnvironment.getApplication();
        // Puts a contact on the phone with the number of the account signed up above.
        com.ixlerix.xinge.organization.activity.OrgTestSupport.phoneContact("Liv", "13811110004");
        // what the contact sync service does after login: upload the contacts, learn who has an account
        ContactSyncManager.getInstance().uploadContacts(app);

        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ActivityController<RosterAddFromNativeContactActivity> contacts =
                Robolectric.buildActivity(RosterAddFromNativeContactActivity.class, addMenu(roster, 0)).setup();
        ListView list = (ListView) contacts.get().findViewById(R.id.native_contact_list);
        // Waits for at least one data row beyond the list's headers.
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first data row's list position equals the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class,
                shadowOf(contacts.get()).getNextStartedActivity()).setup();
        // The card of a non-friend shows add friend on its primary button; its confirmation is
        // accepted on the next line.
        Screens.tap(card.get().findViewById(R.id.btn_primary), card.get().getString(R.string.add_friend_button));
        confirm(R.string.common_ok);
        agrees(xmpp, peer, liv, "liv");
        card.pause().stop().destroy();
        contacts.pause().stop().destroy();
        roster.pause().stop().destroy();
        peer.close();
    }

    /** A long press on a friend in the list offers delete, which deletes the friend. */
    @Test
    public void deletesAFriendFromTheListsMenu() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ann = ConversationScreensTest.friend(xmpp, "10047", "ann");
        Peer bob = ConversationScreensTest.friend(xmpp, "10048", "bob");
        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        // Besides being present, bob must sit at position 2 or later.
        ImTestSupport.waitFor(() -> rowNamed(friends, "ann") >= 0 && rowNamed(friends, "bob") > 1);
        // Calls the long-click listener directly with a null view; the listener opens the popup
        // menu read below.
        friends.getOnItemLongClickListener().onItemLongClick(friends, null, rowNamed(friends, "bob"), 0);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_menu_list);
        // The first entry of the long-press menu is the delete string.
        assertEquals(roster.get().getString(R.string.delete), menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        ImTestSupport.waitFor(() -> !ImDbFacade.isExistXingeUser("10048@" + xmpp.domain()));
        assertFalse(xmpp.rosterOf(ImTestSupport.USER).contains("10048"));
        // The other friend stays, so only the pressed row's friend is removed.
        assertTrue(xmpp.rosterOf(ImTestSupport.USER).contains("10047"));
        roster.pause().stop().destroy();
        ann.close();
        bob.close();
    }

    /** More requests than the screen shows: a row scrolled into view accepts its own request. */
    @Test
    public void acceptsTheRequestOfARowScrolledIntoView() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer[] askers = new Peer[10];
        for (int i = 0; i < askers.length; i++) {
            // Creates peers with uids "10050" to "10059", and each one sends a request named
            // asker0 to asker9.
            askers[i] = new Peer(xmpp, "1005" + i);
            askers[i].action("roster", "add", "<receiver>" + ImTestSupport.USER + "@" + xmpp.domain() + "</receiver><name>asker" + i + "</name><reason>hi</reason>");
        }
        ImTestSupport.waitFor(() -> java.util.Arrays.stream(askers).allMatch(a ->
                ImDbFacade.queryNotifyByJid(a.connection.getUser().replaceAll("/.*", "")) != null));

        ActivityController<NotifyActivity> requests = Robolectric.buildActivity(NotifyActivity.class).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.notify_list_view);
        // Waits until all ten requests are in the adapter; the loop below relies on the list being
        // longer than the screen.
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() >= askers.length);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls 20 pixels at a time and idles after each step so the list lays out new rows,
        // until the last item is visible.
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
            list.scrollListBy(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Shows the list really scrolled, so the tapped row is a recycled view rather than one of
        // the first rows.
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The last child on screen shows the last visible item.
        View last = list.getChildAt(list.getChildCount() - 1);
        String name = ((TextView) last.findViewById(R.id.tv_nickname_notify_list)).getText().toString();
        Screens.tap(last.findViewById(R.id.bt_add_nofitylist), "Accept");
        // Recovers the uid from the nickname: "asker7" becomes "7", then "10057", which must
        // appear on the server's roster.
        ImTestSupport.waitFor(() -> xmpp.rosterOf(ImTestSupport.USER).contains("1005" + name.substring("asker".length())));
        // the others go with the title's clear
        Screens.tap(requests.get().rightButton, requests.get().getString(R.string.clear_records));
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        requests.pause().stop().destroy();
        for (Peer asker : askers) {
            asker.close();
        }
    }

    /** Refusing a request, as the new-friends screen offers it: a long press deletes the request (on the server, then here); the requester is told nothing. */
    @Test
    public void deletesAFriendRequest() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        String jid = "10045@" + xmpp.domain();
        Peer max = new Peer(xmpp, "10045");
        max.action("roster", "add", "<receiver>" + ImTestSupport.USER + "@" + xmpp.domain() + "</receiver><name>max</name><reason>hi</reason>");
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid(jid) != null);

        ActivityController<NotifyActivity> requests = Robolectric.buildActivity(NotifyActivity.class).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.notify_list_view);
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // Long-presses the first request with a null view; the first entry of the menu that opens
        // deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_menu_list);
        menu.performItemClick(null, 0, 0);
        // Both the stored notification and the row must be gone.
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid(jid) == null && list.getAdapter().getCount() == 0);
        // Checks the requester's roster on the server: it must not gain the signed-in user.
        assertFalse(xmpp.rosterOf("10045").contains(ImTestSupport.USER));
        requests.pause().stop().destroy();
        max.close();
    }

    /** A stranger's profile (opened as the affair member list's toProfile opens it): the add-friend dialog sends the request, which the stranger agrees to. */
    @Test
    public void asksAStrangerToBeAFriendFromTheProfile() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        CmsStandIn cms = signInToCms("13811110006");
        String ida = cms.signUp("13811110007", "ida").getString("uid");
        Peer peer = new Peer(xmpp, ida);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RosterProfileDetailActivity.class)
                .putExtra("uid", Integer.parseInt(ida)).putExtra("name", "ida").putExtra("flag", 0);
        ActivityController<RosterProfileDetailActivity> profile =
                Robolectric.buildActivity(RosterProfileDetailActivity.class, open).setup();
        Screens.tap(profile.get().findViewById(R.id.btn_conversation), profile.get().getString(R.string.addFriend));
        // The tap shows the add-friend dialog synchronously, so the latest dialog is that one.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_content)).setText("from the fair");
        Screens.tap(ask.findViewById(R.id.btn_lv_ok), profile.get().getString(R.string.ok));
        // OK must close the dialog before the test waits for the peer to agree.
        assertFalse(ask.isShowing());
        agrees(xmpp, peer, ida, "ida");
        profile.pause().stop().destroy();
        peer.close();
    }

    /** With no name of my own, a friend's card asks for it before the chat: its OK button saves it and opens the chat. */
    @Test
    public void aCardAsksForMyNameBeforeTheChat() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        signInToCms("13811110019");
        // An empty saved name makes the card ask for a name before it opens the chat.
        com.ixlerix.xinge.manager.UserManager.getInstance().saveUserName2Sp("");
        Peer eva = ConversationScreensTest.friend(xmpp, "10049", "eva");
        ActivityController<RosterListActivity> roster = Robolectric.buildActivity(RosterListActivity.class).setup();
        ListView friends = (ListView) roster.get().findViewById(R.id.lv_roster);
        ImTestSupport.waitFor(() -> rowNamed(friends, "eva") >= 0);
        friends.performItemClick(null, rowNamed(friends, "eva"), 0);
        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class,
                shadowOf(roster.get()).getNextStartedActivity()).setup();

        Screens.tap(card.get().findViewById(R.id.btn_primary), card.get().getString(R.string.chat_honor));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The name field is the first child of the first child of the dialog's custom frame.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText("me");
        // The button labelled OK is the dialog's negative button.
        Screens.tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE), card.get().getString(R.string.common_ok));
        // Lets the posted start of the chat run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.ixlerix.xinge.im.activity.ChatRoomActivity.class.getName(),
                shadowOf(card.get()).getNextStartedActivity().getComponent().getClassName());
        card.pause().stop().destroy();
        roster.pause().stop().destroy();
        eva.close();
    }

    /** A number with no account on the CMS: the screen offers to invite its owner by SMS. */
    @Test
    public void invitesAPhoneNumberWithoutAnAccountBySms() throws Exception {
        ImTestSupport.login();
        signInToCms("13811110005");
        // No XMPP server is started here; the screen is built without an intent, straight from the
        // CMS sign-in.
        ActivityController<RosterAddByPhoneActivity> add = Robolectric.buildActivity(RosterAddByPhoneActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.roster_add_phone_edit)).setText("13811119999");
        Screens.tap(add.get().findViewById(R.id.roster_add_search_button), "Search");
        ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        confirm(R.string.common_ok);
        // The SMS screen is started through the application, so its intent is read from the
        // application's shadow.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The smsto URI carries the number that was searched for.
        assertEquals("smsto:13811119999", sms.getDataString());
        assertEquals(add.get().getString(R.string.friends_invite_sms), sms.getStringExtra("sms_body"));
        add.pause().stop().destroy();
    }

    /** A search of the phone's contacts that finds none says so, and the app keeps running. */
    @Test
    public void aContactSearchWithoutHitsSaysSo() throws Exception {
        ImTestSupport.login();
        // A thread-safe list, because the handler may run on whichever thread throws.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so that an uncaught exception on any thread is recorded
        // instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ActivityController<RosterAddFromNativeContactActivity> contacts =
                    Robolectric.buildActivity(RosterAddFromNativeContactActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) contacts.get().findViewById(R.id.native_contact_search)).setText("nobody by this name");
            TextView empty = (TextView) contacts.get().findViewById(R.id.native_contact_empty_text);
            ImTestSupport.waitFor(() -> empty.getText().length() > 0
                    && contacts.get().findViewById(R.id.native_contact_no_result).isShown());
            contacts.pause().stop().destroy();
        } finally {
            // Restores the previous handler even if the wait or the teardown throws.
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        // Comparing the string form makes a failure list the recorded exceptions.
        assertEquals("[]", crashes.toString());
    }

    /** A request row reused for a request without an avatar shows the default avatar, not the former one's. */
    @Test
    public void aReusedRequestRowDropsTheFormerAvatar() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        String me = "<receiver>" + ImTestSupport.USER + "@" + xmpp.domain() + "</receiver>";
        Peer ivy = new Peer(xmpp, "10061");
        // Only ivy gets an avatar URL; jon's request comes without one.
        xmpp.setProfile("10061", "ivy", "http://cms.chat-service.example/avatar/ivy.png", null);
        ivy.action("roster", "add", me + "<name>ivy</name><reason>hi</reason>");
        Peer jon = new Peer(xmpp, "10062");
        jon.action("roster", "add", me + "<name>jon</name><reason>hi</reason>");
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid("10061@" + xmpp.domain()) != null
                && ImDbFacade.queryNotifyByJid("10062@" + xmpp.domain()) != null);

        ActivityController<NotifyActivity> requests = Robolectric.buildActivity(NotifyActivity.class).setup();
        ListView list = (ListView) requests.get().findViewById(R.id.notify_list_view);
        ImTestSupport.waitFor(() -> requestRow(list, "ivy") >= 0 && requestRow(list, "jon") >= 0);
        // Builds ivy's row fresh so that its avatar view starts loading ivy's picture.
        View row = list.getAdapter().getView(requestRow(list, "ivy"), null, list);
        com.facebook.drawee.view.SimpleDraweeView avatar = row.findViewById(R.id.iv_avatar_notify_list);
        // A controller on the view shows that ivy's image request was set up.
        ImTestSupport.waitFor(() -> avatar.getController() != null); // ivy's picture
        // Passes ivy's row as convertView for jon's item, the way list recycling reuses rows.
        list.getAdapter().getView(requestRow(list, "jon"), row, list);
        shadowOf(Looper.getMainLooper()).idle();
        // The avatar must now be drawn from the default_avatar resource.
        assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Clears the stored requests through the title's right button.
        Screens.tap(requests.get().rightButton, requests.get().getString(R.string.clear_records));
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        requests.pause().stop().destroy();
        ivy.close();
        jon.close();
    }

    /** The position of the request list's row that shows this nickname, or -1. */
    static int requestRow(ListView list, String name) {
        // Like rowNamed, but every row must have a nickname view, or a NullPointerException is
        // thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_nickname_notify_list)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
