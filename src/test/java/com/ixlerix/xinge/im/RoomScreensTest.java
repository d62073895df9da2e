package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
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
import com.ixlerix.xinge.im.activity.ChatRoomActivityNew;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.activity.ChatRoomNameUpdateActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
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
        AtomicReference<String> created = new AtomicReference<String>();
        XingeMUC.getInstance().createRoom(Collections.singleton(new XingeChatMember(
                friend.connection.getUser().replaceAll("/.*", ""))), "Team", null, new MultipleUserChat.Callback() {
                    public void complete(String roomId) {
                        created.set(roomId);
                    }

                    public void error(XingeError error, String message) {
                        created.set("error " + error);
                    }
                });
        ImTestSupport.waitFor(() -> created.get() != null);
        Message m = new Message(created.get() + "@conference." + xmpp.domain(), Message.Type.groupchat);
        m.setBody(first);
        friend.connection.sendPacket(m);

        ActivityController<ChatRoomActivityNew> chat = ChatScreenTest.openChat(first);
        chat.get().findViewById(R.id.rightbutton).performClick();
        Intent info = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ChatRoomInfoNewActivity.class.getName(), info.getComponent().getClassName());
        return Robolectric.buildActivity(ChatRoomInfoNewActivity.class, info).setup();
    }

    @Test
    public void renamesTheRoom() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer kim = ConversationScreensTest.friend(xmpp, "10061", "kim");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, kim, "team, hello");

        info.get().findViewById(R.id.roominfo_footerview_rl_subject).performClick();
        Intent rename = shadowOf(info.get()).getNextStartedActivity();
        ActivityController<ChatRoomNameUpdateActivity> name =
                Robolectric.buildActivity(ChatRoomNameUpdateActivity.class, rename).setup();
        ((EditText) name.get().findViewById(R.id.orgnizationNameInput)).setText("Launch crew");
        name.get().findViewById(R.id.rightbutton).performClick();
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");
        ImTestSupport.waitFor(() -> "Launch crew".equals(ImDbFacade.queryChatRoom(roomId).getRoomName()));
        name.pause().stop().destroy();
        info.pause().stop().destroy();
        kim.close();
    }

    @Test
    public void leavesTheRoom() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer lou = ConversationScreensTest.friend(xmpp, "10062", "lou");
        ActivityController<ChatRoomInfoNewActivity> info = roomInfo(xmpp, lou, "welcome aboard");
        String roomId = info.get().getIntent().getStringExtra("chatRoomId");

        info.get().findViewById(R.id.room_info_button_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        ImTestSupport.waitFor(() -> !xmpp.roomMembers(roomId).contains(ImTestSupport.USER));
        info.pause().stop().destroy();
        lou.close();
    }
}
