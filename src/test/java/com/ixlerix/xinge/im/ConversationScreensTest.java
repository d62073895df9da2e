package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.Peer;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.im.activity.ConversationListActivity;
import com.ixlerix.xinge.im.activity.ConversationSearchListActivity;
import com.ixlerix.xinge.im.activity.CreateRoomActivity;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.xmpp.XmppStandIn;

/** The main screen's chat tab: the conversation list with unread counts, and its search. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {

    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    /** The row of the list whose last message is lastText, or null. */
    static View rowWith(ListView list, String lastText) {
        // The rooms_list_content view is the line of the row that this helper matches as the last
        // message.
        return row(list, R.id.rooms_list_content, lastText);
    }

    /** The row of the list whose view viewId shows text, or null. */
    static View row(ListView list, int viewId, String text) {
        // The loop starts after the header views, so a header's text never matches. Passing null
        // as the convertView inflates a fresh row for each position, so no view is recycled
        // between checks. The first match wins.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView view = (TextView) row.findViewById(viewId);
            // Rows without this view are passed over. The match is exact, so "Team" does not match
            // a row that shows "Team two".
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Whether a text view under view shows exactly this text. */
    static boolean showsText(View view, String text) {
        // The search is depth first over the whole tree. The first TextView whose full text equals
        // the given text ends it with true.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A friend of the signed-in user: uid asks for friendship under name, and the app agrees. */
    static Peer friend(XmppStandIn xmpp, String uid, String name) throws Exception {
        // These are bare JIDs of the form uid@domain. The roster request names the signed-in user
        // as its receiver, and the database is queried by the friend's JID.
        String me = ImTestSupport.USER + "@" + xmpp.domain();
        String jid = uid + "@" + xmpp.domain();
        Peer peer = new Peer(xmpp, uid);
        xmpp.setProfile(uid, name, null, null);
        // The request comes from the peer's side, the way another client would ask for friendship.
        peer.action("roster", "add", "<receiver>" + me + "</receiver><name>" + name + "</name><reason>hi</reason>");
        // This waits until the incoming request is stored, so that agreeFriend only runs after the
        // request has reached the local database.
        ImTestSupport.waitFor(() -> ImDbFacade.queryNotifyByJid(jid) != null);
        XingeRosterManager.getInstance().agreeFriend(jid, name);
        // This waits until the friend is stored as a user before the helper goes on to check the
        // chat's first line.
        ImTestSupport.waitFor(() -> ImDbFacade.isExistXingeUser(jid));
        // the chat with the new friend opens with the system line "friend added"
        ImTestSupport.waitFor(() -> !ImDbFacade.queryAllMessage("roomId=? and type=?",
                new String[] { jid + "(NATIVE)", "addFriend" }, null).isEmpty());
        return peer;
    }

    @Test
    public void listShowsEachConversationWithItsUnreadCount() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10021", "secret");
        // These are two unread messages from the same sender. The wait below uses the second one,
        // because it is the last one stored.
        xmpp.sendMessage("10021", ImTestSupport.USER, "are you there");
        xmpp.sendMessage("10021", ImTestSupport.USER, "lunch at noon");
        ImTestSupport.waitFor(() -> ChatScreenTest.stored("lunch at noon") != null);

        // the main screen's chat tab (tab 0)
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_WHICH_ACTIVITY, 0);
        // setup() runs create, start and resume, so the tab's list is built and visible before its
        // rows are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tab).setup();
        // The main screen hosts the tab through its LocalActivityManager, keyed by the class name.
        Activity chats = controller.get().getLocalActivityManager().getActivity(ConversationListActivity.class.getName());
        final ListView list = (ListView) chats.findViewById(R.id.main_chatting_lv);
        // Worked example: two messages arrive, so the row whose last line is "lunch at noon"
        // should show "2" in its unread count view. The lambda is polled until the adapter
        // reflects both messages.
        ImTestSupport.waitFor(() -> {
            View row = rowWith(list, "lunch at noon");
            return row != null && "2".equals(((TextView) row.findViewById(
                    R.id.preparatory_meeting_messages_count)).getText().toString());
        });
        controller.pause().stop().destroy();
    }

    /** A closed search screen takes no more room changes: renaming a room of its list reloads nothing there. */
    @Test
    public void aClosedSearchNoLongerFollowsItsRooms() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer eli = friend(xmpp, "10024", "eli");
        // room() creates the room under the name "Team", and eli posts its first line. The search
        // below expects the query "team" to find the title "Team".
        String roomId = RoomScreensTest.room(xmpp, "team lunch", eli);
        ActivityController<ConversationSearchListActivity> search =
                Robolectric.buildActivity(ConversationSearchListActivity.class).setup();
        final ListView results = (ListView) search.get().findViewById(R.id.main_chatting_lv);
        final EditText box = (EditText) search.get().findViewById(R.id.search_ex_edit_text);
        // The text is set again on each poll, so a query that ran before the room was loaded is
        // run once more.
        ImTestSupport.waitFor(() -> {
            box.setText("team");
            return row(results, R.id.rooms_list_item_title, "Team") != null;
        });
        // The search screen is destroyed before the rename. The list checked afterwards belongs to
        // that closed screen.
        search.pause().stop().destroy();

        // Both callbacks are left empty. The rename's outcome is checked through the database
        // instead.
        XingeMUC.getInstance().changeRoomName(roomId, "Team two", new MultipleUserChat.Callback() {
            public void complete(String room) {
            }

            public void error(XingeError error, String message) {
            }
        });
        ImTestSupport.waitFor(() -> "Team two".equals(ImDbFacade.queryChatRoom(roomId).getRoomName()));
        // The main looper's clock is moved on by a second to run delayed posts. The sleep then
        // lets background work finish, and the second idle drains whatever that work posted back
        // to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The closed screen must still show no row for the new name, even though the rename
        // reached the database.
        assertNull(row(results, R.id.rooms_list_item_title, "Team two"));
        eli.close();
    }

    @Test
    public void searchFindsAConversationByTheFriendsName() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer yuki = friend(xmpp, "10022", "yuki");
        xmpp.sendMessage("10022", ImTestSupport.USER, "see the plan");
        ImTestSupport.waitFor(() -> ChatScreenTest.stored("see the plan") != null);

        ActivityController<ConversationListActivity> list =
                Robolectric.buildActivity(ConversationListActivity.class).setup();
        final ListView rooms = (ListView) list.get().findViewById(R.id.main_chatting_lv);
        // The conversation row is titled with the friend's name, not with the uid.
        ImTestSupport.waitFor(() -> row(rooms, R.id.rooms_list_item_title, "yuki") != null);
        com.ixlerix.xinge.login.Screens.tap(list.get().findViewById(R.id.search_ex_edit_text), "Search");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the search box starts the search screen as a new activity. Its intent is then
        // used to build that screen.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(ConversationSearchListActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ConversationSearchListActivity> search =
                Robolectric.buildActivity(ConversationSearchListActivity.class, next).setup();
        final ListView results = (ListView) search.get().findViewById(R.id.main_chatting_lv);
        final EditText box = (EditText) search.get().findViewById(R.id.search_ex_edit_text);
        // The partial query "yuk" is expected to match "yuki". The text is set again on each poll
        // until the results load.
        ImTestSupport.waitFor(() -> {
            box.setText("yuk");
            return row(results, R.id.rooms_list_item_title, "yuki") != null;
        });
        box.setText("nobody");
        // The main looper is drained so that the list reflects the new query "nobody" before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row(results, R.id.rooms_list_item_title, "yuki"));
        search.pause().stop().destroy();

        // the tab's right button starts a new group chat: the picker's friend list (its bar on top) shows
        // its right button (all friends checked or none) and Back
        com.ixlerix.xinge.login.Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) list.get()).systemTitle
                .findViewById(R.id.rightbutton), list.get().getString(R.string.create_room));
        Intent pick = com.ixlerix.xinge.login.Screens.nextStarted();
        // The conversation list is paused and stopped here, as a screen covered by the picker
        // would be. It is destroyed only at the end.
        list.pause().stop();
        ActivityController<CreateRoomSelectActivity> select = Robolectric.buildActivity(CreateRoomSelectActivity.class, pick).setup();
        Intent friends = RoomScreensTest.choose(select, R.string.select_contact_create_room);
        select.pause().stop();
        ActivityController<CreateRoomActivity> room = Robolectric.buildActivity(CreateRoomActivity.class, friends).setup();
        ListView members = (ListView) room.get().findViewById(R.id.member_list);
        // The friend must appear at a position past 0 in the new room's member list.
        ImTestSupport.waitFor(() -> members.getAdapter() != null && RoomScreensTest.friendRow(members, "10022") > 0);
        com.ixlerix.xinge.login.Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) room.get()).systemTitle
                .findViewById(R.id.rightbutton), room.get().getString(R.string.cancel));
        com.ixlerix.xinge.login.Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) room.get()).systemTitle
                .findViewById(R.id.left_button), room.get().getString(R.string.title_back));
        // Back from the friend list finishes that screen.
        assertTrue(room.get().isFinishing());
        room.pause().stop().destroy();
        // The picker and the list were only stopped earlier, so destroy() completes their
        // lifecycle.
        select.destroy();
        list.destroy();
        yuki.close();
    }
}
