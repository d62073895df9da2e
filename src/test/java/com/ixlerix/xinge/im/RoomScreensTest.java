package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.Peer;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.activity.ChatRoomActivityNew;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.activity.ChatRoomNameUpdateActivity;
import com.ixlerix.xinge.im.activity.ConversationListActivity;
import com.ixlerix.xinge.im.activity.CreateRoomActivity;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.activity.GroupMemberReadListActivity;
import com.ixlerix.xinge.login.Screens;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.activity.GroupMemMixedSelectActivity;
import com.ixlerix.xinge.organization.activity.OrgTestSupport;
import com.ixlerix.xinge.organization.activity.OrganizationSelectActivity;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubs.xmpp.XmppStandIn;

/** A group room's info screen, opened from the room's chat: rename the room, leave it. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest {

    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    /** A room of the signed-in user with friend, where friend has said first; its info screen. */
    static ActivityController<ChatRoomInfoNewActivity> roomInfo(XmppStandIn xmpp, Peer friend, String first)
            throws Exception {
        room(xmpp, first, friend);
        ActivityController<ChatRoomActivityNew> chat = ChatScreenTest.openChat(first);
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) chat.get()).systemTitle.findViewById(R.id.rightbutton), chat.get().getString(R.string.title_chat_info));
        Intent info = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ChatRoomInfoNewActivity.class.getName(), info.getComponent().getClassName());
        // The info activity is returned only after footerShown sees its footer, so callers can tap
        // the footer's rows straight away.
        return footerShown(Robolectric.buildActivity(ChatRoomInfoNewActivity.class, info).setup());
    }

    /** The room info once its grid, loaded in the background, shows the footer with the room's rows. */
    static ActivityController<ChatRoomInfoNewActivity> footerShown(ActivityController<ChatRoomInfoNewActivity> info)
            throws Exception {
        // The exit button is part of the footer, so its presence shows that the background load
        // has finished.
        ImTestSupport.waitFor(() -> info.get().findViewById(R.id.room_info_button_exit) != null);
        return info;
    }

    /** A room of the signed-in user with these friends, where the first has said first; its id. */
    static String room(XmppStandIn xmpp, String first, Peer... friends) throws Exception {
        // Each member is a bare JID. The resource is cut off, so "10061@domain/res" becomes
        // "10061@domain". The set merges any friend passed twice.
        java.util.Set<XingeChatMember> members = new java.util.HashSet<XingeChatMember>();
        for (Peer friend : friends) {
            members.add(new XingeChatMember(friend.connection.getUser().replaceAll("/.*", "")));
        }
        // The callback may run off the test thread, so the id is held in an AtomicReference. On
        // failure the value becomes "error " plus the error, which still ends the wait below.
        AtomicReference<String> created = new AtomicReference<String>();
        XingeMUC.getInstance().createRoom(members, "Team", null, new MultipleUserChat.Callback() {
                    public void complete(String roomId) {
                        created.set(roomId);
                    }

                    public void error(XingeError error, String message) {
                        created.set("error " + error);
                    }
                });
        ImTestSupport.waitFor(() -> created.get() != null);
        // At least one friend is required, because friends[0] posts the first line. The line is
        // addressed to the room at the conference subdomain, as a groupchat message.
        Message m = new Message(created.get() + "@conference." + xmpp.domain(), Message.Type.groupchat);
        m.setBody(first);
        friends[0].connection.sendPacket(m);
        // The helper returns only once the first line is stored locally, so openChat can find the
        // chat by that text.
        ImTestSupport.waitFor(() -> ChatScreenTest.stored(first) != null);
        return created.get();
    }

    @Test
    public void renamesTheRoom() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer kim = ConversationScreensTest.friend(xmpp, "10061", "kim");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, kim, "team, hello");

        Screens.tap(info.get().findViewById(R.id.roominfo_footerview_rl_subject), info.get().getString(R.string.room_name_unset));
        Intent rename = shadowOf(info.get()).getNextStartedActivity();
        ActivityController<ChatRoomNameUpdateActivity> name =
                Robolectric.buildActivity(ChatRoomNameUpdateActivity.class, rename).setup();
        // getLocationInWindow writes x then y. A y of 0 means the title bar sits at the top of the
        // window.
        int[] at = new int[2];
        ((com.ixlerix.xinge.activity.BaseActivity) name.get()).systemTitle.getLocationInWindow(at);
        assertEquals(0, at[1]); // the bar on top
        ((EditText) name.get().findViewById(R.id.orgnizationNameInput)).setText("Launch crew");
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) name.get()).systemTitle.findViewById(R.id.rightbutton), name.get().getString(R.string.save));
        // The info screen's intent carries the room id under "chatRoomId", so the test can check
        // the rename through the database.
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");
        ImTestSupport.waitFor(() -> "Launch crew".equals(ImDbFacade.queryChatRoom(roomId).getRoomName()));
        name.pause().stop().destroy();
        // Back on the info screen should finish it.
        Screens.tap(info.get().findViewById(R.id.left_button), info.get().getString(R.string.title_back));
        assertTrue(info.get().isFinishing());
        info.pause().stop().destroy();
        kim.close();
    }

    /** Saving a room's new name with no network: nothing is sent, and the screen's wait dialog does not stay up over it. */
    @Test
    public void renamesNoRoomOffline() throws Exception {
        // No server() is set up here, and the room id is never created. The test only needs the
        // screen's offline path.
        ImTestSupport.login();
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), ChatRoomNameUpdateActivity.class)
                .putExtra("roomName", "Team").putExtra("roomId", "10831");
        ActivityController<ChatRoomNameUpdateActivity> name =
                Robolectric.buildActivity(ChatRoomNameUpdateActivity.class, rename).setup();
        // The network is removed after setup, so the screen starts online and the tap on Save
        // meets no active network.
        shadowOf((android.net.ConnectivityManager) name.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ((EditText) name.get().findViewById(R.id.orgnizationNameInput)).setText("Launch crew");
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) name.get()).systemTitle.findViewById(R.id.rightbutton), name.get().getString(R.string.save));
        // Whatever wait dialog the save showed must not be up after the offline tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        name.pause().stop().destroy();
    }

    @Test
    public void leavesTheRoom() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer lou = ConversationScreensTest.friend(xmpp, "10062", "lou");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, lou, "welcome aboard");
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");

        Screens.tap(info.get().findViewById(R.id.room_info_button_exit), "Leave");
        // The leave asks for confirmation, and the confirming button reads common_delete.
        RosterScreensTest.confirm(R.string.common_delete);
        // The leave is checked on the server's member list, not on the screen.
        ImTestSupport.waitFor(() -> !xmpp.roomMembers(roomId).contains(ImTestSupport.USER));
        info.pause().stop().destroy();
        lou.close();
    }

    /** The list position of the row that shows this name. */
    public static int rowNamed(android.widget.ListView list, int nameView, String name) {
        // Unlike itemRow, this loop starts at 0 and so includes header rows. Each row is freshly
        // inflated, and a miss returns -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View text = row.findViewById(nameView);
            if (text instanceof android.widget.TextView && name.equals(((android.widget.TextView) text).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the list's rows and taps the one whose view viewId shows text. */
    public static void tapRow(android.widget.ListView list, int viewId, String text) {
        int at = rowNamed(list, viewId, text);
        // A missing row fails the test with the text it looked for, instead of clicking position
        // -1.
        if (at < 0) throw new AssertionError("no row shows " + text);
        // The click passes the row's position as its id as well.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** The list position (after the headers) of the first item that matches, or -1. */
    static int itemRow(android.widget.ListView list, java.util.function.Predicate<Object> which) {
        // This matches adapter items, not drawn views, and skips the headers. The first match
        // wins.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The list position of friend uid in the room's friend picker, or -1. */
    static int friendRow(android.widget.ListView list, String uid) {
        // The uid is matched with "@" after it, so a search for "1004" does not match "10043@...".
        return itemRow(list, item -> item instanceof com.ixlerix.xinge.model.ChatMember
                && ((com.ixlerix.xinge.model.ChatMember) item).getmJid().startsWith(uid + "@"));
    }

    /** Picks the picker's row with this label; returns the screen that it starts. */
    static Intent choose(ActivityController<CreateRoomSelectActivity> select, int label) {
        android.widget.ListView choices = (android.widget.ListView) select.get().findViewById(R.id.sv_member);
        // The label must be present among the rows. The tapped row's position comes from its
        // member_name text.
        int row = rowNamed(choices, R.id.member_name, select.get().getString(label));
        choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, 0);
        // The main looper is drained so that the activity start posted by the click has happened
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(select.get()).getNextStartedActivity();
    }

    /** The picker's friend list (its create-room row): picks friends uids, confirms and hands the choice back to the picker. */
    static void pickFriends(ActivityController<CreateRoomSelectActivity> select, String... uids) throws Exception {
        Intent friends = choose(select, R.string.select_contact_create_room);
        select.pause().stop();
        ActivityController<CreateRoomActivity> room = Robolectric.buildActivity(CreateRoomActivity.class, friends).setup();
        android.widget.ListView members = (android.widget.ListView) room.get().findViewById(R.id.member_list);
        // This waits until every requested uid has a row past position 0 before any of them is
        // clicked.
        ImTestSupport.waitFor(() -> members.getAdapter() != null && java.util.Arrays.stream(uids).allMatch(uid -> friendRow(members, uid) > 0));
        for (String uid : uids) {
            int row = friendRow(members, uid);
            // Each click selects one friend. The position is looked up again for each uid, not
            // cached.
            members.performItemClick(members.getAdapter().getView(row, null, members), row, 0);
        }
        // The done button's expected text is formatted with the number of picked friends; picking
        // "10043" and "10044" gives a count of 2.
        Screens.tap(room.get().findViewById(R.id.done_create_room_btn), room.get().getString(R.string.create_room_confirm_btn, uids.length));
        Screens.back(room, select, friends);
    }

    @Test
    public void createsARoomFromFriends() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ada = ConversationScreensTest.friend(xmpp, "10043", "ada");
        Peer ben = ConversationScreensTest.friend(xmpp, "10044", "ben");

        // the conversation list's right button opens the picker with these extras
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CreateRoomSelectActivity.class)
                .putExtra("key_create_room_select", 0).putExtra("chat_type", 2);
        ActivityController<CreateRoomSelectActivity> select = Robolectric.buildActivity(CreateRoomSelectActivity.class, pick).setup();
        pickFriends(select, "10043", "10044");
        // the new room's notice reaches both friends; the server holds them as its members
        java.util.regex.Pattern notice = java.util.regex.Pattern.compile("from=\"(\\w+)@conference\\.");
        ImTestSupport.waitFor(() -> notice.matcher(ada.received.toString()).find() && notice.matcher(ben.received.toString()).find());
        // find() is called again on a fresh matcher, because the wait's matchers are not kept.
        // group(1) then reads the room id.
        java.util.regex.Matcher roomId = notice.matcher(ada.received.toString());
        roomId.find();
        String members2 = xmpp.roomMembers(roomId.group(1)).toString();
        // The member list doubles as the failure message, and it must hold both friends and the
        // signed-in user.
        assertTrue(members2, members2.contains("10043") && members2.contains("10044") && members2.contains(ImTestSupport.USER));
        select.pause().stop().destroy();
        ada.close();
        ben.close();
    }

    /**
     * A room made from the chat tab's right button opens its chat as the app opens it (the main
     * screen, then ChatRoomActivity); left from that chat's info screen, the chat closes and the
     * app goes on.
     */
    @Test
    public void leavesANewRoomFromItsChat() throws Exception {
        // with the user's own id, by which the room tells a leave from a removal
        XmppStandIn xmpp = ChatScreenTest.loginWithCms();
        Peer ivy = ConversationScreensTest.friend(xmpp, "10045", "ivy");
        Peer jon = ConversationScreensTest.friend(xmpp, "10046", "jon");
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.KEY_WHICH_ACTIVITY, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tab).setup();
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) main.get().getLocalActivityManager().getActivity(ConversationListActivity.class.getName()))
                .systemTitle.findViewById(R.id.rightbutton), null);
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped while the picker covers it, as in the app.
        main.pause().stop();
        ActivityController<CreateRoomSelectActivity> select = Robolectric.buildActivity(CreateRoomSelectActivity.class, pick).setup();
        pickFriends(select, "10045", "10046");
        Intent[] next = new Intent[1];
        // The picker starts its next screen only after the server answers. The array keeps the
        // intent that ended the poll.
        ImTestSupport.waitFor(() -> (next[0] = shadowOf(select.get()).getNextStartedActivity()) != null);
        select.pause().stop().destroy();
        // The picker's intent is delivered to the already running main screen, which is expected
        // to start ChatRoomActivity with the new room's id.
        main.restart().newIntent(next[0]).resume();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        String roomId = open.getStringExtra("chatRoomId");
        main.pause().stop();
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();

        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) chat.get()).systemTitle.findViewById(R.id.rightbutton), chat.get().getString(R.string.title_chat_info));
        Intent toInfo = shadowOf(chat.get()).getNextStartedActivity();
        chat.pause().stop();
        ActivityController<ChatRoomInfoNewActivity> info = footerShown(Robolectric.buildActivity(ChatRoomInfoNewActivity.class, toInfo).setup());
        Screens.tap(info.get().findViewById(R.id.room_info_button_exit), "Leave");
        RosterScreensTest.confirm(R.string.common_delete);
        // Both must hold: the server no longer lists the user, and the info screen is finishing.
        ImTestSupport.waitFor(() -> !xmpp.roomMembers(roomId).contains(ImTestSupport.USER) && info.get().isFinishing());
        Intent back = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        info.pause().stop().destroy();
        // The info screen's intent back to MainActivity goes to the same running main screen,
        // after which the chat still open behind it is expected to finish.
        main.restart().newIntent(back).resume();
        ImTestSupport.waitFor(() -> chat.get().isFinishing());
        chat.destroy();
        // The app is expected to stay on the chat tab, tab 0.
        assertTrue(!main.get().isFinishing() && main.get().getCurrentTab() == 0);
        main.pause().stop().destroy();
        ivy.close();
        jon.close();
    }

    /** Whether the room info's title counts n members. */
    static boolean shows(ActivityController<ChatRoomInfoNewActivity> info, int n) {
        android.widget.TextView count = (android.widget.TextView) info.get().findViewById(R.id.system_title_des);
        // The title's subtitle is compared with room_member_count formatted for n. For example, n
        // = 2 for the user and one friend.
        return count.getText().toString().equals(info.get().getString(R.string.room_member_count, n));
    }

    /** Taps the room info's tile at position, which must show with a height and read word. */
    static void tapTile(android.widget.GridView grid, int position, String word) {
        // Adapter positions become child indexes by subtracting the first visible position. With
        // nothing scrolled, position 2 is child 2. A tile that is scrolled out of view has no
        // child.
        android.view.View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
        Screens.tap(tile, word);
        // The tap on the view and the grid's item click both run, so both the view's own click
        // handling and the item-click listener fire.
        grid.performItemClick(tile, position, 0);
    }

    @Test
    public void addsAndRemovesAMember() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer cy = ConversationScreensTest.friend(xmpp, "10071", "cy");
        Peer dot = ConversationScreensTest.friend(xmpp, "10072", "dot");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, cy, "who else?");
        // what the pickers' finish leaves: no selection of an earlier test's picker
        com.ixlerix.xinge.XingeApplication.clearSelectInfo();
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");
        android.widget.GridView grid = (android.widget.GridView) info.get().findViewById(R.id.common_avatarlist_headericonsview);
        // The count of 2 is the signed-in user and cy.
        ImTestSupport.waitFor(() -> grid.getAdapter() != null && shows(info, 2));

        // the add tile follows the members: the picker, its friend list, one more friend
        tapTile(grid, 2, info.get().getString(R.string.add));
        Intent pick = shadowOf(info.get()).getNextStartedActivity();
        info.pause().stop();
        ActivityController<CreateRoomSelectActivity> select = Robolectric.buildActivity(CreateRoomSelectActivity.class, pick).setup();
        pickFriends(select, "10072");
        // Once the picker has finished, the flow goes back to the info screen, which resumes with
        // the picker's intent.
        Screens.back(select, info, pick);
        ImTestSupport.waitFor(() -> xmpp.roomMembers(roomId).contains("10072") && shows(info, 3));

        // the remove tile turns on remove mode; a member's tile then removes it from the room
        tapTile(grid, 4, info.get().getString(R.string.remove));
        int dots = 0;
        // The items are scanned from 0 for dot's JID. The member's position in the grid does not
        // follow the order of joining.
        while (!((com.ixlerix.xinge.model.ChatMember) grid.getAdapter().getItem(dots)).getmJid().startsWith("10072@")) {
            dots++;
        }
        // In remove mode a member's item click removes that member. No view is needed, so null is
        // passed.
        grid.performItemClick(null, dots, 0);
        ImTestSupport.waitFor(() -> !xmpp.roomMembers(roomId).contains("10072") && shows(info, 2));
        info.pause().stop().destroy();
        cy.close();
        dot.close();
    }

    /** Removing a member with no network: nothing is sent, and the screen's wait dialog does not stay up over it. */
    @Test
    public void removesNoMemberOffline() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer kit = ConversationScreensTest.friend(xmpp, "10821", "kit");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, kit, "still there?");
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");
        android.widget.GridView grid = (android.widget.GridView) info.get().findViewById(R.id.common_avatarlist_headericonsview);
        ImTestSupport.waitFor(() -> grid.getAdapter() != null && shows(info, 2));

        // With 2 members the add tile is at 2 and the remove tile at 3.
        tapTile(grid, 3, info.get().getString(R.string.remove));
        int kits = 0;
        while (!((com.ixlerix.xinge.model.ChatMember) grid.getAdapter().getItem(kits)).getmJid().startsWith("10821@")) {
            kits++;
        }
        // The network is cut only after remove mode is on, so the only step that meets no network
        // is the member's removal.
        shadowOf((android.net.ConnectivityManager) info.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        grid.performItemClick(null, kits, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server still lists kit, and the title still counts 2.
        assertTrue(xmpp.roomMembers(roomId).contains("10821") && shows(info, 2));
        info.pause().stop().destroy();
        kit.close();
    }

    @Test
    public void showsWhoReadAMessage() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer eve = ConversationScreensTest.friend(xmpp, "10081", "eve");
        Peer fay = ConversationScreensTest.friend(xmpp, "10082", "fay");
        // eve and fay share the room, and eve posts its first line. The signed-in user sends the
        // next one.
        String roomId = room(xmpp, "plans for today?", eve, fay);
        // the room's chat as the main screen opens it (room info's chat button, notices)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("chat_type", 1).putExtra("chatRoomId", roomId);
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();
        ((EditText) chat.get().findViewById(R.id.chat_footer_edit_content)).setText("lunch at noon");
        Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> ChatScreenTest.stored("lunch at noon") != null && eve.received.toString().contains("lunch at noon"));

        // eve's client reports what she read; the chat asks the room's read states when it shows again
        String read = new com.ixlerix.connect.channel.protocal.message.dispatcher.ReadSyncMessage(roomId + "@conference."
                + xmpp.domain(), "groupchat", ChatScreenTest.stored("lunch at noon").getMessageId(), null).getXml();
        Message sync = new Message("store." + xmpp.domain());
        // The extension only wraps the ready-made XML. The element name and empty namespace are
        // what Smack asks for, but toXML returns the report itself.
        sync.addExtension(new org.jivesoftware.smack.packet.PacketExtension() {
            public String getElementName() {
                return "action";
            }

            public String getNamespace() {
                return "";
            }

            public String toXML() {
                return read;
            }
        });
        // The report is sent from eve's connection to the store subdomain.
        eve.connection.sendPacket(sync);
        String sent = ChatScreenTest.stored("lunch at noon").getMessageId();
        // This waits until the server records eve's last read as the sent message.
        ImTestSupport.waitFor(() -> sent.equals(xmpp.lastRead(roomId, "10081")));
        // A pause and resume makes the chat show again, and the test's comment says the chat then
        // asks for the room's read states.
        chat.pause().resume();
        android.widget.ListView list = (android.widget.ListView) chat.get().findViewById(R.id.message_list_view);
        // Worked example: the room holds the sender, eve and fay. eve has read the message, so 1
        // member is left unread and the row should read chat_status_unread for 1.
        String unread = chat.get().getString(R.string.chat_status_unread, 1);
        android.widget.TextView[] count = new android.widget.TextView[1];
        // Every row is built fresh. The last one showing the unread text is kept, and the poll
        // ends once any row does.
        ImTestSupport.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                android.view.View row = list.getAdapter().getView(i, null, list);
                android.widget.TextView c = row == null ? null : (android.widget.TextView) row.findViewById(R.id.read_count_view);
                if (c != null && c.getText().toString().equals(unread)) {
                    count[0] = c;
                }
            }
            return count[0] != null;
        });
        // the list reuses that row for eve's message: it shows no count of its own
        android.view.View reused = list.getAdapter().getView(ChatScreenTest.position(list, m -> "plans for today?".equals(m.getBody())),
                count[0].getRootView(), list);
        assertEquals(android.view.View.GONE, reused.findViewById(R.id.read_count_view).getVisibility());
        // the new count reaches the database, not the drawn row (ReadStateCallback tells no screen): the tap reads no word
        Screens.tap(ChatScreenTest.shownRow(list, m -> "lunch at noon".equals(m.getBody())).findViewById(R.id.read_count_view), null);
        ActivityController<GroupMemberReadListActivity> readers = Robolectric.buildActivity(GroupMemberReadListActivity.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup();
        android.widget.ListView names = (android.widget.ListView) readers.get().findViewById(R.id.list);
        // The unread list opens first: fay is at 0 and eve is absent. After the tap on the "Read"
        // selector, eve is at 0.
        assertEquals(0, rowNamed(names, R.id.nickname, "fay"));
        assertEquals(-1, rowNamed(names, R.id.nickname, "eve"));
        Screens.tap(readers.get().findViewById(R.id.read_selector), "Read");
        assertEquals(0, rowNamed(names, R.id.nickname, "eve"));
        // the sender, who read it too, is in neither list
        assertEquals(1, names.getAdapter().getCount());
        readers.pause().stop().destroy();
        chat.pause().stop().destroy();
        eve.close();
        fay.close();
    }

    /** The list position of the organization member with this uid, or -1. */
    static int memberRow(android.widget.ListView list, int uid) {
        // Only items that carry a member are compared. The uid is compared as an int.
        return itemRow(list, item -> item instanceof OrgListItem && ((OrgListItem) item).getMember() != null
                && ((OrgListItem) item).getMember().getUid() == uid);
    }

    @Test
    public void createsARoomFromAnOrganization() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        // an organization of the CMS user with two members, synced to this device
        String me = OrgTestSupport.newMobile(), amy = OrgTestSupport.newMobile(), bo = OrgTestSupport.newMobile();
        OrgTestSupport.login(me, "Me");
        OrgGroup root = OrgTestSupport.myOrg("Rowing club");
        int amyUid = OrgTestSupport.joinAs(root, amy, "Amy", me, "Me");
        int boUid = OrgTestSupport.joinAs(root, bo, "Bo", me, "Me");
        // the device's IM user stays the one logged in (the CMS sign-ins named theirs)
        com.ixlerix.connect.database.dbTable.DBSetting.set("com.ixlerix.user.current.user", ImTestSupport.USER + "@" + xmpp.domain());

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CreateRoomSelectActivity.class)
                .putExtra("key_create_room_select", 0).putExtra("chat_type", 2);
        ActivityController<CreateRoomSelectActivity> select = Robolectric.buildActivity(CreateRoomSelectActivity.class, pick).setup();
        Intent toOrgs = choose(select, R.string.select_contact_select_card);
        ActivityController<OrganizationSelectActivity> orgList = Robolectric.buildActivity(OrganizationSelectActivity.class, toOrgs).setup();
        android.widget.ListView groups = (android.widget.ListView) orgList.get().findViewById(R.id.listview_organization);
        // This waits until the list holds at least one item beyond its headers.
        ImTestSupport.waitFor(() -> groups.getAdapter().getCount() > groups.getHeaderViewsCount());
        int club = groups.getHeaderViewsCount();
        // The items are scanned from past the headers until the group with the root organization's
        // id is found.
        while (((OrgListItem) groups.getAdapter().getItem(club)).getGroup().getId() != root.getId()) {
            club++;
        }
        groups.performItemClick(null, club, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toMembers = shadowOf(orgList.get()).getNextStartedActivity();
        ActivityController<GroupMemMixedSelectActivity> people = Robolectric.buildActivity(GroupMemMixedSelectActivity.class, toMembers).setup();
        android.widget.ListView members = (android.widget.ListView) people.get().findViewById(R.id.group_list_view);
        // Both members must be at positions past 0 before either is clicked.
        ImTestSupport.waitFor(() -> memberRow(members, amyUid) > 0 && memberRow(members, boUid) > 0);
        members.performItemClick(null, memberRow(members, amyUid), 0);
        members.performItemClick(null, memberRow(members, boUid), 0);
        // The confirm button's text is formatted with the number selected, here 2.
        Screens.tap(people.get().findViewById(R.id.confirm_btn), people.get().getString(R.string.contact_select_dialog_ok, 2));
        // Activities built separately are not linked for results, so each result is passed back by
        // hand: from the members screen to the organization list, then from the list to the
        // picker.
        shadowOf(orgList.get()).receiveResult(toMembers, shadowOf(people.get()).getResultCode(), shadowOf(people.get()).getResultIntent());
        shadowOf(select.get()).receiveResult(toOrgs, shadowOf(orgList.get()).getResultCode(), shadowOf(orgList.get()).getResultIntent());

        // the new room opens (through the main screen) once the server made it with both members
        Intent[] chat = new Intent[1];
        // The picker starts the new chat once the server has made the room. The intent carries the
        // room id.
        ImTestSupport.waitFor(() -> (chat[0] = shadowOf(select.get()).getNextStartedActivity()) != null);
        String members2 = xmpp.roomMembers(chat[0].getStringExtra("chatRoomId")).toString();
        assertTrue(members2, members2.contains(String.valueOf(amyUid)) && members2.contains(String.valueOf(boUid)));
        people.pause().stop().destroy();
        orgList.pause().stop().destroy();
        select.pause().stop().destroy();
    }

    @Test
    public void onlyTheOwnerRemovesAMember() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer gus = ConversationScreensTest.friend(xmpp, "10091", "gus");
        Peer hal = ConversationScreensTest.friend(xmpp, "10092", "hal");
        // gus makes the room; the signed-in user is one of its members
        gus.action("room", "add", "<name>Gus's</name><user_structure>{\"include\":[" + ImTestSupport.USER + ",10092]}</user_structure>");
        // The same matcher is reset on each poll with everything gus has received. After the wait,
        // group(1) reads the room id from the last find.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("<id>(\\w+)</id>").matcher("");
        ImTestSupport.waitFor(() -> id.reset(gus.received.toString()).find());
        String roomId = id.group(1);
        Message m = new Message(roomId + "@conference." + xmpp.domain(), Message.Type.groupchat);
        m.setBody("gus's room");
        gus.connection.sendPacket(m);
        ActivityController<ChatRoomActivityNew> chat = ChatScreenTest.openChat("gus's room");
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) chat.get()).systemTitle.findViewById(R.id.rightbutton), chat.get().getString(R.string.title_chat_info));
        ActivityController<ChatRoomInfoNewActivity> info =
                Robolectric.buildActivity(ChatRoomInfoNewActivity.class, shadowOf(chat.get()).getNextStartedActivity()).setup();
        android.widget.GridView grid = (android.widget.GridView) info.get().findViewById(R.id.common_avatarlist_headericonsview);
        // The count of 3 is gus, the signed-in user and hal.
        ImTestSupport.waitFor(() -> grid.getAdapter() != null && shows(info, 3));

        // With 3 members the add tile is at 3 and the remove tile at 4.
        tapTile(grid, 4, info.get().getString(R.string.remove));
        int hals = 0;
        while (!((com.ixlerix.xinge.model.ChatMember) grid.getAdapter().getItem(hals)).getmJid().startsWith("10092@")) {
            hals++;
        }
        grid.performItemClick(null, hals, 0);
        // The failure shows as a toast. Its middletext view must read dialog_delete_error.
        ImTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && info.get().getString(R.string.dialog_delete_error).equals(
                ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.middletext)).getText().toString()));
        // The server and the title both still count hal, so nothing was removed.
        assertTrue(xmpp.roomMembers(roomId).contains("10092") && shows(info, 3));
        info.pause().stop().destroy();
        chat.pause().stop().destroy();
        gus.close();
        hal.close();
    }

    /**
     * A room that goes while its chat is on screen (the answer to the user's leave, sent as the room
     * info screens send it, comes with the chat shown): the chat closes and the app goes on.
     */
    @Test
    public void closesTheChatOfARoomThatIsGone() throws Exception {
        // with the user's own id, by which the room tells a leave from a removal
        XmppStandIn xmpp = ChatScreenTest.loginWithCms();
        Peer ned = ConversationScreensTest.friend(xmpp, "10093", "ned");
        String roomId = room(xmpp, "ned's room", ned);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("chat_type", 1).putExtra("chatRoomId", roomId);
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();

        // The leave goes out under the current user's stored id while the chat is on screen. No
        // callback is given.
        XingeMUC.getInstance().leaveRoom(roomId, com.ixlerix.connect.database.dbTable.DBSetting.get("com.ixlerix.user.current.user"), null);
        // The chat must finish on its own, and the server must drop the user.
        ImTestSupport.waitFor(() -> chat.get().isFinishing() && !xmpp.roomMembers(roomId).contains(ImTestSupport.USER));
        chat.pause().stop().destroy();
        ned.close();
    }
}
