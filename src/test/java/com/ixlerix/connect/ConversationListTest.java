package com.ixlerix.connect;

import static org.junit.Assert.assertEquals;

import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.model.ChatRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.xmpp.XmppStandIn;

/** The conversation list: messages received from a friend make one row with their unread count and the last text. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    /**
     * An empty argument lists every row. The first row whose room JID begins with the uid is
     * returned, or null when there is none, so the wait below can keep polling.
     */
    private static ChatRoomInfo roomOf(String uid) {
        for (ChatRoomInfo room : new ChatRoomListBuilder(RuntimeEnvironment.getApplication()).QueryChatRoomList("")) {
            if (room.roomJid != null && room.roomJid.startsWith(uid)) {
                return room;
            }
        }
        return null;
    }

    @Test
    public void listsAConversationWithItsUnreadCount() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10003", "secret");

        xmpp.sendMessage("10003", "10001", "first");
        xmpp.sendMessage("10003", "10001", "second");
        // Both a row and a count of 2 are required, because the row may appear after the first
        // message before the second is counted.
        ImTestSupport.waitFor(() -> roomOf("10003") != null && roomOf("10003").unreadCount == 2);
        ChatRoomInfo room = roomOf("10003");
        assertEquals("second", room.lastMessage);
        // The unread count is also exposed as the string "2".
        assertEquals("2", room.getUnReadMsg());
        // Queried with the room's own id, the list has exactly one row, so the two messages did
        // not create two conversations.
        assertEquals(1, new ChatRoomListBuilder(RuntimeEnvironment.getApplication()).QueryChatRoomList(room.roomId).size());
    }
}
