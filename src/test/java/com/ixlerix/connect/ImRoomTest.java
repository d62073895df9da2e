package com.ixlerix.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.xmpp.XmppStandIn;

/** A room: created with one member, another invited, a member's message received, then left. */
@RunWith(RobolectricTestRunner.class)
public class ImRoomTest {

    /**
     * Completion stores "" in place of a null string, and an error stores "error" followed by the
     * error, so a non-null value marks only that the call finished. An error text would be used as
     * the room id just like a real one.
     */
    private static final class Result implements MultipleUserChat.Callback {
        final AtomicReference<String> done = new AtomicReference<String>();

        public void complete(String s) {
            done.set(s == null ? "" : s);
        }

        public void error(XingeError error, String s) {
            done.set("error " + error);
        }
    }

    @Test
    public void createInviteReceiveAndLeave() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        // Fay gets a live connection of her own, so she can post to the room at 525 as a real
        // member.
        Peer fay = new Peer(xmpp, "10041");
        xmpp.createAccount("10042", "pw");
        String domain = xmpp.domain();

        Result created = new Result();
        XingeMUC.getInstance().createRoom(Collections.singleton(new XingeChatMember("10041@" + domain)), "Team", null,
                created);
        ImTestSupport.waitFor(() -> created.done.get() != null);
        // The string passed to complete on creation is the bare room id that the later calls build
        // on.
        String roomId = created.done.get();
        assertTrue(xmpp.roomMembers(roomId).contains("10041"));

        Result invited = new Result();
        // The invitee is given as a JID and a display name joined by a comma.
        XingeMUC.getInstance().inviteOtherToRooms(roomId + "@conference." + domain, "10042@" + domain + ",Gus", invited);
        // Waits on the server's member list rather than the callback, because membership is what
        // is checked.
        ImTestSupport.waitFor(() -> xmpp.roomMembers(roomId).contains("10042"));

        Message m = new Message(roomId + "@conference." + domain, Message.Type.groupchat);
        m.setBody("welcome to the team");
        fay.connection.sendPacket(m);
        // Polls until the background listener has stored the groupchat message.
        ImTestSupport.waitFor(() -> !ImDbFacade.queryAllMessage("content=?", new String[] { "welcome to the team" }, null).isEmpty());
        List<DBChatMessage> got = ImDbFacade.queryAllMessage("content=?", new String[] { "welcome to the team" }, null);
        // Stored under the bare room id, without the conference domain.
        assertEquals(roomId, got.get(0).getRoomId());

        Result left = new Result();
        // Passing the user's own JID makes the user leave the room.
        XingeMUC.getInstance().leaveRoom(roomId, ImTestSupport.USER + "@" + domain, left);
        ImTestSupport.waitFor(() -> !xmpp.roomMembers(roomId).contains(ImTestSupport.USER));
        assertFalse(xmpp.roomMembers(roomId).contains(ImTestSupport.USER));
        fay.close();
    }

    @Test
    public void invitingIntoAnUnnamedRoomNamesItAfterTheInvitee() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10043", "pw");
        xmpp.createAccount("10044", "pw");
        String domain = xmpp.domain();

        Result created = new Result();
        // An empty name leaves the room unnamed, so the invitation below supplies its name.
        XingeMUC.getInstance().createRoom(Collections.singleton(new XingeChatMember("10043@" + domain)), "", null,
                created);
        ImTestSupport.waitFor(() -> created.done.get() != null);
        String roomId = created.done.get();

        Result invited = new Result();
        XingeMUC.getInstance().inviteOtherToRooms(roomId + "@conference." + domain, "10044@" + domain + ",Hal", invited);
        ImTestSupport.waitFor(() -> invited.done.get() != null);
        // The stored room name becomes "Hal", the invitee's display name from the invitation
        // string.
        assertEquals("Hal", ImDbFacade.queryChatRoom(roomId).getRoomName());
    }

    /** A member whose name has an apostrophe is removed from an unnamed room: the room is named after those left. */
    @Test
    public void removingAMemberWithAnApostropheRenamesTheRoom() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10045", "pw");
        xmpp.createAccount("10046", "pw");
        // the uid that the app's login saves for the current user
        CurrentUserInfoMg.saveUserUid(XingeConnectContext.getAppContext(), Integer.parseInt(ImTestSupport.USER));
        String domain = xmpp.domain();

        Result created = new Result();
        XingeMUC.getInstance().createRoom(Collections.singleton(new XingeChatMember("10045@" + domain)), "", null,
                created);
        ImTestSupport.waitFor(() -> created.done.get() != null);
        String roomId = created.done.get();
        Result invited = new Result();
        // The apostrophe in the display name must survive storing and renaming.
        XingeMUC.getInstance().inviteOtherToRooms(roomId + "@conference." + domain, "10046@" + domain + ",D'Arcy", invited);
        ImTestSupport.waitFor(() -> invited.done.get() != null);

        Result removed = new Result();
        // Passing another member's JID removes that member instead of the current user.
        XingeMUC.getInstance().leaveRoom(roomId, "10046@" + domain, removed);
        ImTestSupport.waitFor(() -> removed.done.get() != null);
        // The expected name is "10045" alone, so neither the removed member's name nor the current
        // user, whose uid was saved above, appears in it.
        assertEquals("10045", ImDbFacade.queryChatRoom(roomId).getRoomName());
    }
}
