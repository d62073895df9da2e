package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.Peer;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoAlbumActivity;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoGridItem;
import com.ixlerix.xinge.common.systemfuntion.aibum.PhotoPagerActivity;
import com.ixlerix.xinge.im.activity.BulletinHtmlActivity;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.activity.ChatRoomActivityNew;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.im.activity.SendCardSelectActivity;
import com.ixlerix.xinge.im.activity.SendCardToUser;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.im.activity.SingleChatRoomInfoActivity;
import com.ixlerix.xinge.login.Screens;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.im.activity.ChatSearchListActivity;
import com.ixlerix.xinge.im.activity.ConversationListActivity;
import com.ixlerix.xinge.im.adapter.ChatMessageAdapter;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubs.cms.CmsStandIn;
import stubs.xmpp.XmppStandIn;

/** A one-to-one chat screen opened from the conversation list (text measured as on a device). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatScreenTest {

    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    static DBChatMessage stored(String body) {
        List<DBChatMessage> all = ImDbFacade.queryAllMessage("content=?", new String[] { body }, null);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Opens the chat whose last message is lastText from the main screen's chat tab, as the app opens it. */
    static ActivityController<ChatRoomActivityNew> openChat(String lastText) throws Exception {
        // stored, and given to its room as the last message that the list shows
        ImTestSupport.waitFor(() -> stored(lastText) != null && new com.ixlerix.xinge.im.utils.ChatRoomListBuilder(
                RuntimeEnvironment.getApplication()).QueryChatRoomList("").stream().anyMatch(room -> lastText.equals(room.lastMessage)));
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.KEY_WHICH_ACTIVITY, 0)).setup();
        final ListView rooms = (ListView) list.get().getLocalActivityManager()
                .getActivity(ConversationListActivity.class.getName()).findViewById(R.id.main_chatting_lv);
        ImTestSupport.waitFor(() -> ConversationScreensTest.rowWith(rooms, lastText) != null);
        int position = rooms.getHeaderViewsCount();
        while (!lastText.equals(((android.widget.TextView) rooms.getAdapter().getView(position, null, rooms)
                .findViewById(R.id.rooms_list_content)).getText().toString())) {
            position++;
        }
        rooms.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(ChatRoomActivityNew.class.getName(), chat.getComponent().getClassName());
        list.pause().stop().destroy();
        return Robolectric.buildActivity(ChatRoomActivityNew.class, chat).setup();
    }

    /** The messages that the chat screen's list shows. */
    static List<DBChatMessage> shown(ActivityController<ChatRoomActivityNew> chat) {
        ListView list = (ListView) chat.get().findViewById(R.id.pull_refresh_list);
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((ChatMessageAdapter) adapter).getItems();
    }

    static boolean shows(ActivityController<ChatRoomActivityNew> chat, String body) {
        for (DBChatMessage m : shown(chat)) {
            if (body.equals(m.getBody())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsAndReceivesText() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer mia = ConversationScreensTest.friend(xmpp, "10031", "mia");
        xmpp.sendMessage("10031", ImTestSupport.USER, "call me");

        ActivityController<ChatRoomActivityNew> chat = openChat("call me");
        ImTestSupport.waitFor(() -> shows(chat, "call me"));
        // two texts, each shown once with the server's receipt while the chat stays open
        EditText input = (EditText) chat.get().findViewById(R.id.chat_footer_edit_content);
        Screens.tap(input, chat.get().getString(R.string.chat_input_hint));
        String[] texts = { "calling now", "at the door" };
        for (String text : texts) {
            input.setText(text);
            Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
            ImTestSupport.waitFor(() -> stored(text) != null
                    && stored(text).getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED && rowOf(chat, text) != null
                    && rowOf(chat, text).findViewById(R.id.sending_progress).getVisibility() == View.GONE
                    && rowOf(chat, text).findViewById(R.id.comm_item_status).getVisibility() == View.VISIBLE);
            ImTestSupport.waitFor(() -> mia.received.toString().contains(text));
            assertEquals("", input.getText().toString());
        }
        for (String text : texts) {
            assertEquals(1, shown(chat).stream().filter(m -> text.equals(m.getBody())).count());
        }
        // one's own picture beside a sent message shows (with its size) and opens a card
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "at the door".equals(m.getBody()))
                .findViewById(R.id.chat_self_avatar), chat.get().getString(R.string.profile));
        assertEquals(CardActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        xmpp.sendMessage("10031", ImTestSupport.USER, "ringing");
        ImTestSupport.waitFor(() -> shows(chat, "ringing"));
        // the friend's picture beside the message opens the friend's card
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "ringing".equals(m.getBody()))
                .findViewById(R.id.chat_other_avatar), chat.get().getString(R.string.profile));
        assertEquals(CardActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        chat.pause().stop().destroy();
        mia.close();
    }

    /** The row that the chat screen draws for the shown message with this body. */
    static View rowOf(ActivityController<ChatRoomActivityNew> chat, String body) {
        return row((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> body.equals(m.getBody()));
    }

    @Test
    public void resendsAMessageThatFailed() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10032", "secret");
        xmpp.sendMessage("10032", ImTestSupport.USER, "do you know me");

        // not friends yet: the message fails
        ActivityController<ChatRoomActivityNew> chat = openChat("do you know me");
        ((EditText) chat.get().findViewById(R.id.chat_footer_edit_content)).setText("not yet");
        Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> stored("not yet") != null
                && stored("not yet").getStatus() == XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED
                && rowOf(chat, "not yet") != null);

        Peer lee = ConversationScreensTest.friend(xmpp, "10032", "lee");
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "not yet".equals(m.getBody()))
                .findViewById(R.id.comm_item_status), chat.get().getString(R.string.chat_tap_resend));
        RosterScreensTest.confirm(R.string.common_ok);
        ImTestSupport.waitFor(() -> stored("not yet").getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED
                && lee.received.toString().contains("not yet"));
        chat.pause().stop().destroy();
        lee.close();
    }

    /** Long-presses the shown text message with this body and picks the menu item with this label. */
    static void menu(ActivityController<ChatRoomActivityNew> chat, String body, int label) {
        int i = menuOf(chat, body).indexOf(chat.get().getString(label));
        if (i < 0) {
            throw new AssertionError("no menu item " + chat.get().getString(label));
        }
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_menu_list)).performItemClick(null, i, i);
    }

    /** A chat with a new friend uid, opened from the list after the friend's first message. */
    static ActivityController<ChatRoomActivityNew> chatWithFriend(XmppStandIn xmpp, Peer friend, String uid,
            String first) throws Exception {
        xmpp.sendMessage(uid, ImTestSupport.USER, first);
        ActivityController<ChatRoomActivityNew> chat = openChat(first);
        ImTestSupport.waitFor(() -> rowOf(chat, first) != null);
        return chat;
    }

    @Test
    public void copiesAMessage() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ann = ConversationScreensTest.friend(xmpp, "10033", "ann");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, ann, "10033", "room 4B at ten");

        menu(chat, "room 4B at ten", R.string.menu_copy);
        ClipboardManager clip = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 4B at ten", clip.getText().toString());
        // the chat's info, its bar on top: Pin to top pins the chat
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) chat.get()).systemTitle.findViewById(R.id.rightbutton), chat.get().getString(R.string.title_chat_info));
        chat.pause().stop();
        ActivityController<SingleChatRoomInfoActivity> info = Robolectric.buildActivity(SingleChatRoomInfoActivity.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup();
        int[] at = new int[2];
        ((com.ixlerix.xinge.activity.BaseActivity) info.get()).systemTitle.getLocationInWindow(at);
        assertEquals(0, at[1]);
        Screens.tap(info.get().findViewById(R.id.top_chat_checkbox), "Pin to top");
        assertEquals("1", ImDbFacade.queryChatRoom(org.robolectric.util.ReflectionHelpers.getField(info.get(), "roomId")).getTop());
        info.pause().stop().destroy();
        chat.destroy();
        ann.close();
    }

    @Test
    public void deletesAMessage() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer bob = ConversationScreensTest.friend(xmpp, "10034", "bob");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, bob, "10034", "delete me");

        menu(chat, "delete me", R.string.menu_delete);
        ImTestSupport.waitFor(() -> stored("delete me") == null && rowOf(chat, "delete me") == null);
        chat.pause().stop().destroy();
        bob.close();
    }

    @Test
    public void searchesTheChatHistory() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer noa = ConversationScreensTest.friend(xmpp, "10036", "noa");
        xmpp.sendMessage("10036", ImTestSupport.USER, "the blue folder is on the desk");
        xmpp.sendMessage("10036", ImTestSupport.USER, "thanks");
        ImTestSupport.waitFor(() -> stored("thanks") != null);

        ActivityController<ChatSearchListActivity> search = Robolectric.buildActivity(ChatSearchListActivity.class).setup();
        ((EditText) search.get().findViewById(R.id.chat_search)).setText("blue folder");
        ExpandableListView results = (ExpandableListView) search.get().findViewById(R.id.chat_search_list);
        ImTestSupport.waitFor(() -> results.getExpandableListAdapter() != null
                && results.getExpandableListAdapter().getGroupCount() > 0
                && results.getExpandableListAdapter().getChildrenCount(0) > 0);
        results.expandGroup(0);
        results.performItemClick(null, results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent chat = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(ChatRoomActivityNew.class.getName(), chat.getComponent().getClassName());
        assertEquals(stored("the blue folder is on the desk").getMessageId(), chat.getStringExtra("EXTEAR_MESSAGE"));
        search.pause().stop().destroy();
        noa.close();
    }

    /** Backspace after a plain closing bracket removes that one character, not an emoticon's length of text before it. */
    @Test
    public void backspaceAfterAPlainBracketRemovesOneCharacter() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer eli = ConversationScreensTest.friend(xmpp, "10038", "eli");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, eli, "10038", "see you");

        EditText input = (EditText) chat.get().findViewById(R.id.chat_footer_edit_content);
        input.setText("[\u5fae\u7b11] ok]");
        input.setSelection(input.length());
        input.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).deleteSurroundingText(1, 0);
        assertEquals("[\u5fae\u7b11] ok", input.getText().toString());
        chat.pause().stop().destroy();
        eli.close();
    }

    @Test
    public void sendsAndReceivesEmoticons() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer eli = ConversationScreensTest.friend(xmpp, "10037", "eli");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, eli, "10037", "good news");

        // the emoticon icon at the text field's end, touched at its far edge, opens the panel: the
        // first emoticon of the first page (after its seven recent ones) goes into the text
        EditText input = (EditText) chat.get().findViewById(R.id.chat_footer_edit_content);
        Screens.tap(input, "emoticons");
        long t = android.os.SystemClock.uptimeMillis();
        float x = input.getWidth() - input.getPaddingRight() - 1, y = input.getHeight() / 2f;
        input.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        input.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) chat.get().findViewById(R.id.emotion_pager);
        assertTrue(pages.isShown() && input.isShown());
        GridView icons = (GridView) pages.getChildAt(0).findViewById(R.id.icon_container);
        icons.performItemClick(null, 7, 7);
        String smile = input.getText().toString();
        assertTrue(smile, smile.matches("\\[[^\\]]+\\]"));
        Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> stored(smile) != null
                && stored(smile).getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);

        // a reply with an emoticon name shows the emoticon's picture in its row
        xmpp.sendMessage("10037", ImTestSupport.USER, "great " + smile);
        ImTestSupport.waitFor(() -> rowOf(chat, "great " + smile) != null);
        CharSequence shownText = ((TextView) rowOf(chat, "great " + smile).findViewById(R.id.chat_text_view)).getText();
        assertEquals(1, ((Spanned) shownText).getSpans(0, shownText.length(), ImageSpan.class).length);
        chat.pause().stop().destroy();
        eli.close();
    }

    @Test
    public void forwardsAMessageToAnotherChat() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ada = ConversationScreensTest.friend(xmpp, "10039", "ada");
        Peer ben = ConversationScreensTest.friend(xmpp, "10040", "ben");
        xmpp.sendMessage("10040", ImTestSupport.USER, "ben here");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, ada, "10039", "gate code 4471");

        menu(chat, "gate code 4471", R.string.chat_menu_forward);
        Intent pick = shadowOf(chat.get()).getNextStartedActivity();
        chat.pause().stop();
        ActivityController<ForwardActivity> forward = Robolectric.buildActivity(ForwardActivity.class, pick).setup();
        ListView rooms = (ListView) forward.get().findViewById(R.id.list);
        ImTestSupport.waitFor(() -> positionOf(rooms, "10040") >= 0);
        rooms.performItemClick(null, positionOf(rooms, "10040"), 0);
        RosterScreensTest.confirm(R.string.common_ok);

        Intent target = shadowOf(forward.get()).getNextStartedActivity();
        forward.pause();
        // the chat screen opened for a forward sends it and finishes in its creation
        ActivityController<ChatRoomActivity> sent = Robolectric.buildActivity(ChatRoomActivity.class, target).create();
        assertTrue(sent.get().isFinishing());
        ImTestSupport.waitFor(() -> ben.received.toString().contains("gate code 4471"));
        sent.destroy();
        // back on the forward list, which closes (and leaves no forward pending for later lists)
        forward.resume();
        assertTrue(forward.get().isFinishing());
        Screens.back(forward, chat, null);
        chat.pause().stop().destroy();
        ada.close();
        ben.close();
    }

    /** The list position of the room of user uid in the forward list, or -1. */
    static int positionOf(ListView rooms, String uid) {
        return RoomScreensTest.itemRow(rooms, room -> room instanceof ChatRoomInfo && ((ChatRoomInfo) room).roomJid.startsWith(uid + "@"));
    }

    /** The file server that a CMS login's provisioning names (the CMS stand-in's uploads). */
    static void fileServer() {
        CmsStandIn.start();
        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServer.key(), "cms.chat-service.example");
        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerPort.key(), CmsStandIn.HTTP_PORT);
    }

    @Test
    public void sendsAPastedImage() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        fileServer();
        Peer ivy = ConversationScreensTest.friend(xmpp, "10041", "ivy");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, ivy, "10041", "send the map");
        File map = new File(chat.get().getCacheDir(), "map.jpg");
        // what ivy's client reads from the messages she gets (the app's own message packet)
        List<String> read = xmlOf(ivy);

        // an image copied in a chat is pasted into the input: the paste dialog sends it. The file is
        // written once the dialog is up: its preview (ImageView.setImageURI of a file) has no decoder
        // in Robolectric's legacy graphics on SDK 35 and is left empty
        ClipboardManager clip = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "IMAGE_COPY:" + map.getPath()));
        ((ExEditText) chat.get().findViewById(R.id.chat_footer_edit_content)).onTextContextMenuItem(android.R.id.paste);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", map);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok), chat.get().getString(R.string.xinge_send));
        ImTestSupport.waitFor(() -> read.toString().contains("http://cms.chat-service.example:"
                + CmsStandIn.HTTP_PORT + "/upload/files/"));
        chat.pause().stop().destroy();
        ivy.close();
    }

    /** The list position of the first message that matches, or -1. */
    static int position(ListView list, java.util.function.Predicate<DBChatMessage> which) {
        android.widget.ListAdapter adapter = list.getAdapter();
        ChatMessageAdapter messages = (ChatMessageAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
        for (int i = 0; i < messages.getCount(); i++) {
            if (which.test(messages.getItems().get(i))) {
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /** The row that a chat screen's list draws for the first message that matches. */
    static View row(ListView list, java.util.function.Predicate<DBChatMessage> which) {
        int position = position(list, which);
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    /**
     * The row that a chat screen's list shows for the first message that matches: the list's own
     * child, laid out, once the list is scrolled to it and idle (null if none matches).
     */
    static View shownRow(ListView list, java.util.function.Predicate<DBChatMessage> which) {
        int position = position(list, which);
        if (position < 0) {
            return null;
        }
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Logs USER in to the IM, and signs it in to the CMS as the rest of the app's login does (the
     * user's record and own id, the file SDK's passport and server); returns the IM server.
     */
    static XmppStandIn loginWithCms() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        com.ixlerix.xinge.schedule.ScheduleTestSupport.signIn(ImTestSupport.passport, "13900010001", "Al");
        return xmpp;
    }

    /** The first of these packets that carries a file (a file, voice message or picture), or null. */
    static org.jivesoftware.smack.h.XingeMsgProtocal fileIn(List<org.jivesoftware.smack.h.XingeMsgProtocal> got) {
        return got.stream().filter(p -> p.audioFileObject != null).findFirst().orElse(null);
    }

    /** The app's message packets that peer gets. */
    static List<org.jivesoftware.smack.h.XingeMsgProtocal> packets(Peer peer) {
        List<org.jivesoftware.smack.h.XingeMsgProtocal> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        peer.connection.addPacketListener(p -> got.add(org.jivesoftware.smack.h.XingeMsgProtocal.fromMessage((Message) p)),
                new PacketTypeFilter(Message.class));
        return got;
    }

    /** The XML of the app's message packets that peer gets. */
    static List<String> xmlOf(Peer peer) {
        List<String> read = new java.util.concurrent.CopyOnWriteArrayList<>();
        peer.connection.addPacketListener(p -> read.add(org.jivesoftware.smack.h.XingeMsgProtocal.fromMessage((Message) p).toXML()),
                new PacketTypeFilter(Message.class));
        return read;
    }

    /** Peer sends the app's message packet back to the user (as a forward). */
    static void sendBack(Peer peer, org.jivesoftware.smack.h.XingeMsgProtocal packet, XmppStandIn xmpp) {
        packet.setTo(ImTestSupport.USER + "@" + xmpp.domain());
        packet.setFrom(null);
        packet.setPacketID(org.jivesoftware.smack.packet.Packet.nextID());
        peer.connection.sendPacket(packet);
    }

    /**
     * A file chosen through the chat's file choice (ChatRoomActivity.onBtnFile, opened as a
     * friend's card opens the chat) goes to the file server and out; the same file sent back by the
     * friend downloads from its row's download screen, which then opens it.
     */
    @Test
    public void sendsAndReceivesAFile() throws Exception {
        XmppStandIn xmpp = loginWithCms();
        Peer kai = ConversationScreensTest.friend(xmpp, "10061", "kai");
        List<org.jivesoftware.smack.h.XingeMsgProtocal> got = packets(kai);
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10061", "kai");
        File plan = new File(chat.get().getFilesDir(), "plan.txt");
        java.nio.file.Files.write(plan.toPath(), "floor plan".getBytes());

        tap(chat.get(), R.string.send_file);
        com.ixlerix.xinge.schedule.model.AffairAttachment chosen = new com.ixlerix.xinge.schedule.model.AffairAttachment();
        chosen.setFilename(plan.getName());
        chosen.setFilesize(plan.length());
        chosen.setDlPath(plan.getPath());
        Intent choice = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        chat.pause().stop();
        com.ixlerix.xinge.schedule.manager.AffairsManager.getInstance().setChoseFiles(new java.util.ArrayList<>(List.of(chosen)));
        chat.restart();
        shadowOf(chat.get()).receiveResult(choice, android.app.Activity.RESULT_OK, new Intent());
        chat.resume();
        ImTestSupport.waitFor(() -> fileIn(got) != null);
        org.jivesoftware.smack.h.XingeMsgProtocal sent = fileIn(got);
        assertEquals("plan.txt", sent.audioFileObject.name);

        sendBack(kai, sent, xmpp);
        ListView list = (ListView) chat.get().findViewById(R.id.message_list_view);
        java.util.function.Predicate<DBChatMessage> received = m -> m.getDirection() == XingeMessage.MessageDirection.INCOMING
                && m.getType() == XingeMessage.MessageContentType.file;
        ImTestSupport.waitFor(() -> row(list, received) != null);
        Screens.tap(shownRow(list, received).findViewById(R.id.chat_content_container), "plan.txt");
        ImTestSupport.waitFor(() -> shadowOf(chat.get()).peekNextStartedActivityForResult() != null);
        Intent toDownload = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        chat.pause().stop();
        ActivityController<com.ixlerix.xinge.affair.activity.DownloadFileActivity> download = Robolectric.buildActivity(
                com.ixlerix.xinge.affair.activity.DownloadFileActivity.class, toDownload).setup();
        Screens.tap(download.get().findViewById(R.id.download_send_btn), download.get().getString(R.string.a_download_file_download));
        // the result that names the downloaded file (the upload's own events of the same file id
        // may reach the screen first)
        ImTestSupport.waitFor(() -> shadowOf(download.get()).getResultIntent() != null
                && shadowOf(download.get()).getResultIntent().getStringExtra("localPath") != null);
        File saved = new File(shadowOf(download.get()).getResultIntent().getStringExtra("localPath"));
        assertEquals("floor plan", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
        // downloaded, the same button opens it
        Screens.tap(download.get().findViewById(R.id.download_send_btn), download.get().getString(R.string.a_download_file_open));
        assertEquals(android.net.Uri.fromFile(saved), shadowOf(download.get()).getNextStartedActivity().getData());
        Screens.back(download, chat, toDownload);
        chat.pause().stop().destroy();
        kai.close();
    }

    /**
     * Holds the voice button of the chat's input (switched to voice) for this many milliseconds. The
     * recorder of Robolectric writes no file: the recording is put where the recorder was told to write.
     */
    static void record(ActivityController<ChatRoomActivityNew> chat, int millis) throws Exception {
        Screens.tap(chat.get().findViewById(R.id.chat_footer_modify_switch_button), "Voice");
        View button = chat.get().findViewById(R.id.chat_footer_record_button);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        Object recorder = org.robolectric.util.ReflectionHelpers.getField(chat.get().findViewById(R.id.edit_layout),
                "voiceRecordPopWindow");
        String recorded = org.robolectric.util.ReflectionHelpers.getField(recorder, "outputPath");
        java.nio.file.Files.write(new File(recorded).toPath(), "#!AMR\nhello".getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * A voice message recorded with the record button goes to the file server and out; the
     * friend's voice message downloads and plays when its row is tapped.
     */
    @Test
    public void sendsAndPlaysVoice() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer lin = ConversationScreensTest.friend(xmpp, "10062", "lin");
        List<org.jivesoftware.smack.h.XingeMsgProtocal> got = packets(lin);
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, lin, "10062", "say it");
        record(chat, 2000);
        ImTestSupport.waitFor(() -> fileIn(got) != null);
        org.jivesoftware.smack.h.XingeMsgProtocal sent = fileIn(got);
        assertTrue(sent.audioFileObject.url, sent.audioFileObject.url.contains("/upload/files/10001/"));

        List<android.media.MediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        sendBack(lin, sent, xmpp);
        ListView list = (ListView) chat.get().findViewById(R.id.pull_refresh_list);
        java.util.function.Predicate<DBChatMessage> received = m -> m.getDirection() == XingeMessage.MessageDirection.INCOMING
                && m.getType() == XingeMessage.MessageContentType.audio;
        ImTestSupport.waitFor(() -> row(list, received) != null);
        Screens.tap(shownRow(list, received).findViewById(R.id.chat_content_container), null);
        ImTestSupport.waitFor(() -> players.stream().anyMatch(android.media.MediaPlayer::isPlaying));
        chat.pause().stop().destroy();
        lin.close();
    }

    /** A photo picked in the album that the chat's album button opens (ChatRoomActivity.onBtnGallaryClick) is uploaded and sent. */
    @Test
    public void sendsAPhotoFromTheAlbum() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer uma = ConversationScreensTest.friend(xmpp, "10063", "uma");
        List<org.jivesoftware.smack.h.XingeMsgProtocal> got = packets(uma);
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10063", "uma");
        File photo = new File(chat.get().getCacheDir(), "beach.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);

        // the device's pictures (the media store): the album list, its Camera row (the whole row's width), the
        // album's grid: a photo's check mark, Preview (the pager, and back), Send
        Robolectric.setupContentProvider(com.ixlerix.xinge.common.systemfuntion.aibum.AlbumPickerTest.MediaRows.class, android.provider.MediaStore.AUTHORITY);
        com.ixlerix.xinge.common.systemfuntion.aibum.AlbumPickerTest.MediaRows.add(chat.get(), 1, photo);
        tap(chat.get(), R.string.picture_from_album);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(chat.get()).getNextStartedActivityForResult();
        Intent album = opened.intent;
        chat.pause().stop();
        ActivityController<PhotoAlbumActivity> albums = Robolectric.buildActivity(PhotoAlbumActivity.class, album).setup();
        ListView albumList = (ListView) albums.get().findViewById(R.id.title_picture_open_list_view);
        ImTestSupport.waitFor(() -> albumList.getChildCount() == 1);
        assertEquals(albumList.getWidth(), albumList.getChildAt(0).getWidth());
        Screens.tap(albumList.getChildAt(0), "Camera");
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);
        albums.pause().stop();
        ActivityController<PhotoActivity> photos = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(albums.get()).getNextStartedActivity()).setup();
        GridView grid = (GridView) photos.get().findViewById(R.id.title_picture_open_grid_view);
        ImTestSupport.waitFor(() -> grid.getChildCount() == 1);
        Screens.tap(((PhotoGridItem) grid.getChildAt(0)).getChkImg(), null);
        Screens.tap(photos.get().findViewById(R.id.top_nav_bar_send_preview), "Preview");
        ActivityController<PhotoPagerActivity> pager = Robolectric.buildActivity(PhotoPagerActivity.class,
                shadowOf(photos.get()).getNextStartedActivity()).setup();
        Screens.tap(pager.get().findViewById(R.id.top_nav_bar_back_img), pager.get().getString(R.string.title_back));
        assertTrue(pager.get().isFinishing());
        Screens.tap(photos.get().findViewById(R.id.top_nav_bar_send_confirm), chat.get().getString(R.string.xinge_album_send) + "(1)");
        albums.restart().newIntent(shadowOf(photos.get()).getNextStartedActivity());
        photos.pause().stop().destroy();
        chat.restart();
        // (by its request code: the grid's own start of the album list is the same intent to Robolectric)
        shadowOf(chat.get()).callOnActivityResult(opened.requestCode, shadowOf(albums.get()).getResultCode(), shadowOf(albums.get()).getResultIntent());
        chat.resume();
        ImTestSupport.waitFor(() -> fileIn(got) != null);
        assertTrue(fileIn(got).audioFileObject.url.contains("/upload/files/10001/"));
        // and only once (the app sends it again until its ack, and on other acks)
        Thread.sleep(2000);
        assertEquals(1, got.stream().filter(p -> p.audioFileObject != null).count());

        // a photo from the camera opens its preview, whose Send sends it (a camera app on the device, storage
        // mounted, and the media store above as the scanner that the platform hands the camera's output file to)
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(chat.get().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(chat.get(), R.string.picture_from_camera);
        Intent shot = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        java.nio.file.Files.copy(photo.toPath(), new File(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chat.get()).receiveResult(shot, android.app.Activity.RESULT_OK, new Intent());
        Intent preview = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        ActivityController<ShowImageActivity> shown = Robolectric.buildActivity(ShowImageActivity.class, preview).setup();
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) shown.get()).systemTitle.findViewById(R.id.rightbutton), chat.get().getString(R.string.send));
        shadowOf(chat.get()).receiveResult(preview, shadowOf(shown.get()).getResultCode(), shadowOf(shown.get()).getResultIntent());
        ImTestSupport.waitFor(() -> got.stream().filter(p -> p.audioFileObject != null).count() == 2);
        assertEquals(2, got.stream().filter(p -> p.audioFileObject != null).count());
        shown.pause().stop().destroy();
        chat.pause().stop().destroy();
        uma.close();
    }

    /** An album pick in which one picture cannot be decoded still sends the other picture. */
    @Test
    public void sendsTheAlbumPicturesBesideOneThatCannotBeRead() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ivy = ConversationScreensTest.friend(xmpp, "10850", "ivy");
        List<org.jivesoftware.smack.h.XingeMsgProtocal> got = packets(ivy);
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10850", "ivy");
        File lake = new File(chat.get().getCacheDir(), "lake.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", lake);
        File torn = new File(chat.get().getCacheDir(), "torn.jpg");
        java.nio.file.Files.write(torn.toPath(), "not a picture".getBytes());
        // what the album's Send leaves for the chat: the picked pictures, then its result (request 111)
        com.ixlerix.xinge.im.chatstate.ChatState.selectedPhotos.put("1",
                new com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem(1, lake.getPath(), "1"));
        com.ixlerix.xinge.im.chatstate.ChatState.selectedPhotos.put("2",
                new com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem(2, torn.getPath(), "1"));
        shadowOf(chat.get()).callOnActivityResult(111, android.app.Activity.RESULT_OK, new Intent());
        ImTestSupport.waitFor(() -> fileIn(got) != null);
        assertTrue(fileIn(got).audioFileObject.url.contains("/upload/files/10001/"));
        chat.pause().stop().destroy();
        ivy.close();
    }

    /** A draft's stored mention is kept once however often the chat is left and come back to. */
    @Test
    public void keepsADraftsMentionOnceAcrossPauses() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer kim = ConversationScreensTest.friend(xmpp, "10851", "kim");
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10851", "kim");
        String room = org.robolectric.util.ReflectionHelpers.getField(chat.get(), "roomId");
        // a draft with a mention, as an earlier pause of the chat stored it
        ((EditText) chat.get().findViewById(R.id.chat_footer_edit_content)).setText("hi @kim ");
        ImDbFacade.updateAltInfoUid(room, "[\"10851\"]");
        ImDbFacade.updateAltInfoName(room, "[\"10851:kim\"]");
        for (int i = 0; i < 3; i++) {
            chat.pause().stop();
            chat.restart().resume();
        }
        chat.pause();
        assertEquals("[\"10851\"]", ImDbFacade.queryAltInfoUid(room));
        assertEquals("[\"10851:kim\"]", ImDbFacade.queryAltInfoName(room));
        chat.stop().destroy();
        kim.close();
    }

    /** What a friend writes while the connection is down (network off) arrives once Smack's own reconnection is back. */
    @Test
    public void receivesWhatCameWhileTheConnectionWasDown() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        ConversationScreensTest.friend(xmpp, "10065", "vic").close();
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10065", "vic");
        xmpp.disconnect(ImTestSupport.USER);
        ImTestSupport.waitFor(() -> !xmpp.isOnline(ImTestSupport.USER));
        String[] texts = { "are you there", "the train is late", "call me back" };
        for (String text : texts) {
            xmpp.sendMessage("10065", ImTestSupport.USER, text);
        }
        Screens.waitFor(() -> xmpp.isOnline(ImTestSupport.USER));
        ImTestSupport.waitFor(() -> java.util.Arrays.stream(texts).allMatch(text -> stored(text) != null));
        for (String text : texts) {
            assertEquals(1, ImDbFacade.queryAllMessage("content=?", new String[] { text }, null).size());
        }
        chat.pause().stop().destroy();
    }

    /** A friend's chat offers no group send (its picker's answer is for the group-send chat only). */
    @Test
    public void offersNoGroupSendInAFriendsChat() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        ConversationScreensTest.friend(xmpp, "10064", "una").close();
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10064", "una");
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        chat.get().getWindow().getDecorView().findViewsWithText(found, chat.get().getString(R.string.group_send), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, found.size());
        chat.pause().stop().destroy();
    }

    /** The chat with friend uid as a friend's card opens it (ChatRoomActivity). */
    static ActivityController<ChatRoomActivity> friendChat(XmppStandIn xmpp, String uid, String name) {
        return Robolectric.buildActivity(ChatRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("chat_type", 0).putExtra("jid", uid + "@" + xmpp.domain()).putExtra("name", name)).setup();
    }

    /** Clicks the button that shows the given text. */
    static void tap(android.app.Activity screen, int text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(screen.getString(text) + " has no width", found.get(0).getWidth() > 0);
        Screens.tap(found.get(0), screen.getString(text));
    }

    @Test
    public void revokesASentMessage() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ola = ConversationScreensTest.friend(xmpp, "10091", "ola");
        ActivityController<ChatRoomActivityNew> first = chatWithFriend(xmpp, ola, "10091", "see you at six");
        List<String> read = xmlOf(ola);
        ((EditText) first.get().findViewById(R.id.chat_footer_edit_content)).setText("wrong chat");
        Screens.tap(first.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> stored("wrong chat") != null
                && stored("wrong chat").getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);
        String id = stored("wrong chat").getMessageId();
        // the open screen applies no status reload to its rows: opened again, it shows the
        // message as received by the server, which offers Revoke
        first.pause().stop().destroy();
        ActivityController<ChatRoomActivityNew> chat = openChat("wrong chat");
        ImTestSupport.waitFor(() -> rowOf(chat, "wrong chat") != null);

        // the revoke waits for the server's receipt, then puts a notice in the message's place
        menu(chat, "wrong chat", R.string.chat_menu_uplink);
        ImTestSupport.waitFor(() -> read.toString().contains("<messageid>" + id + "</messageid>"));
        String notice = chat.get().getString(R.string.jj_im_revoke_content, chat.get().getString(R.string.jj_im_revoke_message));
        ImTestSupport.waitFor(() -> stored("wrong chat") == null && rowOf(chat, "wrong chat") == null
                && rowOf(chat, notice) != null);
        assertEquals(id, stored(notice).getMessageId());
        chat.pause().stop().destroy();
        ola.close();
    }

    @Test
    public void showsAMessageThatItsSenderRevoked() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer pia = ConversationScreensTest.friend(xmpp, "10092", "pia");
        xmpp.sendMessage("10092", ImTestSupport.USER, "ignore that");
        ImTestSupport.waitFor(() -> stored("ignore that") != null);
        String id = stored("ignore that").getMessageId();

        // pia's client revokes it with the notice that the chat screen sends
        pia.connection.sendPacket(new Message() {
            @Override
            public String toXML() {
                return "<message id=\"r" + id + "\" type=\"require\" to=\"10001@im.example\"><action class=\"callback\""
                        + " method=\"add\"><messageid>" + id + "</messageid><timestamp>1</timestamp><type>chat</type>"
                        + "<sender>10092@im.example</sender><sendername>pia</sendername></action></message>";
            }
        });
        String notice = RuntimeEnvironment.getApplication().getString(R.string.removal_message, "pia");
        ActivityController<ChatRoomActivityNew> chat = openChat(notice);
        ImTestSupport.waitFor(() -> rowOf(chat, notice) != null);
        assertEquals(id, stored(notice).getMessageId());
        assertEquals(null, stored("ignore that"));
        chat.pause().stop().destroy();
        pia.close();
    }
    @Test
    public void showsAReceivedContactCardAndSendsItOn() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10094", "secret");
        xmpp.setProfile("10094", "sam", null, "on call");
        Peer kim = ConversationScreensTest.friend(xmpp, "10093", "kim");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, kim, "10093", "ask sam");

        // kim's client sends sam's card (as the app sends one: an empty body and the card's file element)
        kim.connection.sendPacket(new Message() {
            @Override
            public String toXML() {
                return "<message id=\"card1\" type=\"chat\" mime=\"text/vcard\" to=\"10001@" + xmpp.domain() + "\"><body></body>"
                        + "<file mime-type=\"vcard/common\" name=\"sam\" uid=\"10094\"/></message>";
            }
        });
        // its row names the card's person; a click opens the person's card
        ImTestSupport.waitFor(() -> rowOf(chat, "") != null);
        View card = rowOf(chat, "");
        assertEquals("sam", ((TextView) card.findViewById(R.id.username)).getText().toString());
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "".equals(m.getBody()))
                .findViewById(R.id.chat_content_container), "sam");
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
        chat.pause().stop();
        ActivityController<CardActivity> shown = Robolectric.buildActivity(CardActivity.class, next).setup();
        assertTrue(ConversationScreensTest.showsText(shown.get().getWindow().getDecorView(), "sam"));

        // the card's menu (not a friend yet: edit, transmit, share): transmit sends it on to a chat picked in the
        // forward list; the chat screen opened for it asks, then sends the card
        List<String> read = xmlOf(kim);
        Screens.tap(((com.ixlerix.xinge.activity.BaseActivity) shown.get()).systemTitle.findViewById(R.id.rightbutton), null);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_list);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(shown.get()).getNextStartedActivity();
        shown.pause().stop();
        ActivityController<ForwardActivity> forward = Robolectric.buildActivity(ForwardActivity.class, pick).setup();
        ListView rooms = (ListView) forward.get().findViewById(R.id.list);
        ImTestSupport.waitFor(() -> positionOf(rooms, "10093") >= 0);
        rooms.performItemClick(null, positionOf(rooms, "10093"), 0);
        RosterScreensTest.confirm(R.string.common_ok);
        Intent target = shadowOf(forward.get()).getNextStartedActivity();
        forward.pause().stop();
        ActivityController<ChatRoomActivity> send = Robolectric.buildActivity(ChatRoomActivity.class, target).setup();
        RosterScreensTest.confirm(R.string.xinge_send);
        ImTestSupport.waitFor(() -> read.toString().contains("uid=\"10094\""));
        send.pause().stop().destroy();
        forward.destroy();
        shown.destroy();
        chat.destroy();
        kim.close();
    }
    /** A card row reused for another card before the first card's name comes back keeps the other card's name. */
    @Test
    public void aReusedCardRowKeepsItsOwnName() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10098", "secret");
        xmpp.setProfile("10098", "pat", null, null);
        Peer kim = ConversationScreensTest.friend(xmpp, "10097", "kim");
        ActivityController<ChatRoomActivityNew> chat = chatWithFriend(xmpp, kim, "10097", "two cards");
        // bob's card names him; pat's card has only the uid (no kind, no name), so the row asks the server for pat's name
        for (String[] card : new String[][] { { "card-bob", "mime-type=\"vcard/common\" name=\"bob\" uid=\"10099\"" },
                { "card-pat", "uid=\"10098\"" } }) {
            kim.connection.sendPacket(new Message() {
                @Override
                public String toXML() {
                    return "<message id=\"" + card[0] + "\" type=\"chat\" mime=\"text/vcard\" to=\"10001@" + xmpp.domain()
                            + "\"><body></body><file " + card[1] + "/></message>";
                }
            });
        }
        for (int i = 0; i < 600 && ImDbFacade.queryAllMessage("messageId=?", new String[] { "card-pat" }, null).isEmpty(); i++) {
            Thread.sleep(50);
        }
        ListView list = (ListView) chat.get().findViewById(R.id.pull_refresh_list);
        View reused;
        synchronized (xmpp) { // the server answers for pat only once pat's row is reused for bob's card
            ImTestSupport.waitFor(() -> position(list, m -> "card-pat".equals(m.getMessageId())) >= 0);
            reused = list.getAdapter().getView(position(list, m -> "card-pat".equals(m.getMessageId())), null, list);
            list.getAdapter().getView(position(list, m -> "card-bob".equals(m.getMessageId())), reused, list);
        }
        ImTestSupport.waitFor(() -> ImDbFacade.queryByJid("10098@" + xmpp.domain()) != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", ((TextView) reused.findViewById(R.id.username)).getText().toString());
        chat.pause().stop().destroy();
        kim.close();
    }

    /** A long press on a bulletin's text opens its menu only: the bulletin's page does not open as well. */
    @Test
    public void longPressOnABulletinOpensItsMenuOnly() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10877", "secret");
        xmpp.setProfile("10877", "ada", null, null);
        xmpp.sendBulletin("10877", "87", "Acme", "parking closed", "<p>Use the north lot.</p><bulletin>{\"introduction\":"
                + "{\"title\":\"Parking\",\"text\":\"Closed on monday\"},\"imgs\":[],\"files\":[]}</bulletin>", ImTestSupport.USER);
        ActivityController<ChatRoomActivityNew> chat = openChat("parking closed");
        ImTestSupport.waitFor(() -> rowOf(chat, "parking closed") != null);
        View text = shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "parking closed".equals(m.getBody()))
                .findViewById(R.id.normalContent);
        // a finger held on the text past the long-press time, then lifted
        long down = android.os.SystemClock.uptimeMillis();
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(null, shadowOf(chat.get()).getNextStartedActivity());
        String room = shown(chat).stream().filter(m -> "parking closed".equals(m.getBody())).findFirst().get().getRoomId();
        chat.pause().stop().destroy();
        // the unread bulletin pinned its room on top; unpinned, later pins in this JVM start at 1 again
        ImDbFacade.saveBulletinTop(room, 0);
    }

    @Test
    public void showsABulletinOfTheOrganization() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10095", "secret");
        xmpp.setProfile("10095", "eve", null, null);
        String page = "<p>All staff meet at the gate.</p><bulletin>{\"introduction\":{\"title\":\"Fire drill\","
                + "\"text\":\"Friday at ten\"},\"imgs\":[],\"files\":[]}</bulletin>";
        xmpp.sendBulletin("10095", "77", "Acme", "fire drill on friday", page, ImTestSupport.USER);

        // the organization's bulletin room in the list opens on the bulletin's title; a click
        // shows its page
        ActivityController<ChatRoomActivityNew> chat = openChat("fire drill on friday");
        ImTestSupport.waitFor(() -> rowOf(chat, "fire drill on friday") != null);
        View row = rowOf(chat, "fire drill on friday");
        assertEquals("Fire drill", ((TextView) row.findViewById(R.id.normalTitle)).getText().toString());
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "fire drill on friday".equals(m.getBody()))
                .findViewById(R.id.chat_content_container), "Fire drill");
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(BulletinHtmlActivity.class.getName(), next.getComponent().getClassName());
        chat.pause().stop();
        ActivityController<BulletinHtmlActivity> html = Robolectric.buildActivity(BulletinHtmlActivity.class, next).setup();
        assertTrue(shadowOf((WebView) html.get().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("<p>All staff meet at the gate.</p>"));
        Screens.back(html, chat, null);
        chat.pause().stop().destroy();
    }

    /** A bulletin room whose group name has the notices prefix and "(" but no ")" opens, titled by that name. */
    @Test
    public void showsABulletinRoomWhoseNameHasNoClosingBracket() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10840", "secret");
        xmpp.setProfile("10840", "eve", null, null);
        String page = "<bulletin>{\"introduction\":{\"title\":\"Drill\",\"text\":\"Monday\"},\"imgs\":[],\"files\":[]}</bulletin>";
        xmpp.sendBulletin("10840", "78", "Notices(Acme", "drill on monday", page, ImTestSupport.USER);
        ActivityController<ChatRoomActivityNew> chat = openChat("drill on monday");
        String title = ((com.ixlerix.xinge.common.widget.SystemTitle) chat.get().findViewById(R.id.systemtitle)).getTitleMessage();
        assertTrue(title, title.startsWith("Notices【") && title.contains("Acme"));
        chat.pause().stop().destroy();
    }

    @Test
    public void showsABulletinWhoseFileNameHasAnApostrophe() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10095", "secret");
        xmpp.setProfile("10095", "eve", null, null);
        String page = "<p>The plan is attached.</p><bulletin>{\"introduction\":{\"title\":\"Plan\",\"text\":\"see file\"},"
                + "\"imgs\":[],\"files\":[{\"fid\":\"f1\",\"name\":\"Bob's plan.doc\",\"hash\":\"h1\",\"size\":\"12\",\"expires\":\"0\"}]}</bulletin>";
        xmpp.sendBulletin("10095", "77", "Acme", "the plan is out", page, ImTestSupport.USER);

        ActivityController<ChatRoomActivityNew> chat = openChat("the plan is out");
        ImTestSupport.waitFor(() -> rowOf(chat, "the plan is out") != null);
        Screens.tap(shownRow((ListView) chat.get().findViewById(R.id.pull_refresh_list), m -> "the plan is out".equals(m.getBody()))
                .findViewById(R.id.chat_content_container), "Plan");
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        chat.pause().stop();
        ActivityController<BulletinHtmlActivity> html = Robolectric.buildActivity(BulletinHtmlActivity.class, next).setup();
        // the page's script keeps the file list in one single-quoted string: the name's apostrophe is escaped
        String data = shadowOf((WebView) html.get().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        String files = data.substring(data.indexOf("var jsonFiles ='") + "var jsonFiles ='".length(), data.lastIndexOf("';</script>"));
        assertTrue(files, files.contains("plan.doc") && !files.replace("\\'", "").contains("'"));
        Screens.back(html, chat, null);
        chat.pause().stop().destroy();
    }

    /** The labels of the long-press menu of the shown text message with this body. */
    static List<Object> menuOf(ActivityController<ChatRoomActivityNew> chat, String body) {
        rowOf(chat, body).findViewById(R.id.chat_text_view).performLongClick();
        android.widget.ListAdapter items = ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_menu_list)).getAdapter();
        List<Object> labels = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(items.getItem(i));
        }
        return labels;
    }

    @Test
    public void offersNoRevokeForAMessageTheServerRefused() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10096", "secret");
        xmpp.sendMessage("10096", ImTestSupport.USER, "who is this");
        ActivityController<ChatRoomActivityNew> chat = openChat("who is this");
        ((EditText) chat.get().findViewById(R.id.chat_footer_edit_content)).setText("a stranger");
        Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> stored("a stranger") != null
                && stored("a stranger").getStatus() == XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
        chat.pause().stop().destroy();
        ActivityController<ChatRoomActivityNew> again = openChat("a stranger");
        ImTestSupport.waitFor(() -> rowOf(again, "a stranger") != null);
        List<Object> labels = menuOf(again, "a stranger");
        assertTrue(labels.toString(), labels.contains(again.get().getString(R.string.menu_delete)));
        assertTrue(labels.toString(), !labels.contains(again.get().getString(R.string.chat_menu_uplink)));
        again.pause().stop().destroy();
    }

    @Test
    public void dropsARevokeOfAMessageItDoesNotHave() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer uma = ConversationScreensTest.friend(xmpp, "10097", "uma");
        uma.connection.sendPacket(new Message() {
            @Override
            public String toXML() {
                return "<message id=\"r2\" type=\"require\" to=\"10001@" + xmpp.domain() + "\"><action class=\"callback\""
                        + " method=\"add\"><messageid>never-sent</messageid><timestamp>1</timestamp><type>chat</type>"
                        + "<sender>10097@" + xmpp.domain() + "</sender><sendername>uma</sendername></action></message>";
            }
        });
        // a message after it on the same stream: the revoke has been handled when it is stored
        Message after = new Message(ImTestSupport.USER + "@" + xmpp.domain(), Message.Type.chat);
        after.setBody("after the revoke");
        uma.connection.sendPacket(after);
        ImTestSupport.waitFor(() -> stored("after the revoke") != null);
        assertEquals(null, stored(RuntimeEnvironment.getApplication().getString(R.string.removal_message, "uma")));
        uma.close();
    }
    /**
     * A friend's card picked with the chat's card button (ChatRoomActivity.onBtnCardClick: the
     * card kinds, then the friends) goes out once the send-card dialog is confirmed.
     */
    @Test
    public void sendsAFriendsCard() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer ida = ConversationScreensTest.friend(xmpp, "10111", "ida");
        ConversationScreensTest.friend(xmpp, "10112", "ron").close();
        List<String> read = xmlOf(ida);
        ActivityController<ChatRoomActivity> chat = friendChat(xmpp, "10111", "ida");

        tap(chat.get(), R.string.send_card);
        Intent select = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        chat.pause().stop();
        ActivityController<SendCardSelectActivity> kinds = Robolectric.buildActivity(SendCardSelectActivity.class, select).setup();
        ListView kindList = (ListView) kinds.get().findViewById(R.id.simple_select_lv);
        RoomScreensTest.tapRow(kindList, R.id.member_name, kinds.get().getString(R.string.select_card_person));
        shadowOf(Looper.getMainLooper()).idle();
        Intent users = shadowOf(kinds.get()).getNextStartedActivityForResult().intent;
        kinds.pause().stop();
        // the friend picker's Back (its bar on top of the list) returns to the kinds, which stay for another pick
        ActivityController<SendCardToUser> back = Robolectric.buildActivity(SendCardToUser.class, users).setup();
        Screens.tap(back.get().findViewById(R.id.title).findViewById(R.id.left_button), back.get().getString(R.string.title_back));
        assertTrue(back.get().isFinishing());
        back.pause().stop().destroy();
        ActivityController<SendCardToUser> pick = Robolectric.buildActivity(SendCardToUser.class, users).setup();
        ListView friends = (ListView) pick.get().findViewById(R.id.roster_list);
        ImTestSupport.waitFor(() -> RoomScreensTest.friendRow(friends, "10112") > 0);
        friends.performItemClick(null, RoomScreensTest.friendRow(friends, "10112"), 0);
        // the kinds screen, given the pick, finishes at once with it
        pick.pause();
        kinds.restart();
        shadowOf(kinds.get()).receiveResult(users, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
        assertTrue(kinds.get().isFinishing());
        pick.stop().destroy();
        chat.restart();
        shadowOf(chat.get()).receiveResult(select, shadowOf(kinds.get()).getResultCode(), shadowOf(kinds.get()).getResultIntent());
        chat.resume();
        kinds.stop().destroy();
        RosterScreensTest.confirm(R.string.xinge_send);
        ImTestSupport.waitFor(() -> read.toString().contains("uid=\"10112\""));
        ImTestSupport.waitFor(() -> !ImDbFacade.queryAllMessage("roomId=? and type=?",
                new String[] { "10111@" + xmpp.domain() + "(NATIVE)", "card" }, null).isEmpty());
        chat.pause().stop().destroy();
        ida.close();
    }

    /** The card's friend picker: a tap on its title row (the list's header) picks no one and leaves the picker open. */
    @Test
    public void theCardPickersTitleRowPicksNoOne() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        ConversationScreensTest.friend(xmpp, "10830", "kim").close();
        Intent users = new Intent(RuntimeEnvironment.getApplication(), SendCardToUser.class)
                .putExtra("chat_type", com.ixlerix.xinge.im.activity.ContactType.friend.getId());
        ActivityController<SendCardToUser> pick = Robolectric.buildActivity(SendCardToUser.class, users).setup();
        ListView friends = (ListView) pick.get().findViewById(R.id.roster_list);
        ImTestSupport.waitFor(() -> RoomScreensTest.friendRow(friends, "10830") > 0);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        assertTrue(!pick.get().isFinishing() && shadowOf(pick.get()).getNextStartedActivity() == null);
        pick.pause().stop().destroy();
    }

    /** The forward list's search for a room name with brackets shows the room, its name as it is. */
    @Test
    public void forwardSearchFindsARoomNameWithBrackets() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer kit = ConversationScreensTest.friend(xmpp, "10831", "kit (work)");
        xmpp.sendMessage("10831", ImTestSupport.USER, "kit here");
        ImTestSupport.waitFor(() -> stored("kit here") != null);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class);
        ActivityController<ForwardActivity> forward = Robolectric.buildActivity(ForwardActivity.class, pick).setup();
        ListView rooms = (ListView) forward.get().findViewById(R.id.list);
        ((EditText) forward.get().findViewById(R.id.tv_name)).setText("(work)");
        ImTestSupport.waitFor(() -> positionOf(rooms, "10831") >= 0 && rooms.getAdapter().getCount() == rooms.getHeaderViewsCount() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rooms.getAdapter().getView(positionOf(rooms, "10831"), null, rooms);
        assertEquals("kit (work)", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        forward.pause().stop().destroy();
        kit.close();
    }

    /**
     * The group-send screen (as an organization group's menu opens it): its group-send button
     * picks friends through the room picker; a text then goes to each of them.
     */
    @Test
    public void groupSendsATextToPickedFriends() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        Peer gil = ConversationScreensTest.friend(xmpp, "10113", "gil");
        Peer hal = ConversationScreensTest.friend(xmpp, "10114", "hal");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("chat_type", 10).putExtra("key_group_data", new com.ixlerix.xinge.model.OrgGroup());
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();

        tap(chat.get(), R.string.group_send);
        Intent pick = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        chat.pause().stop();
        ActivityController<com.ixlerix.xinge.im.activity.CreateRoomSelectActivity> select = Robolectric.buildActivity(
                com.ixlerix.xinge.im.activity.CreateRoomSelectActivity.class, pick).setup();
        RoomScreensTest.pickFriends(select, "10113", "10114");
        Screens.back(select, chat, pick);
        ((EditText) chat.get().findViewById(R.id.chat_footer_edit_content)).setText("team lunch at one");
        Screens.tap(chat.get().findViewById(R.id.chat_footer_send_button), "Send");
        ImTestSupport.waitFor(() -> gil.received.toString().contains("team lunch at one")
                && hal.received.toString().contains("team lunch at one"));
        // the sent text shows in its group-send row (the chat's text view shows spaces as tabs)
        ListView rows = (ListView) chat.get().findViewById(R.id.message_list_view);
        ImTestSupport.waitFor(() -> row(rows, m -> "team lunch at one".equals(m.getBody())) != null);
        TextView text = (TextView) row(rows, m -> "team lunch at one".equals(m.getBody())).findViewById(R.id.chat_text_view);
        assertTrue(text != null && text.getVisibility() == View.VISIBLE && text.getText().toString().replace('\t', ' ').equals("team lunch at one"));
        chat.pause().stop().destroy();
        gil.close();
        hal.close();
    }

    /** The last message that the chat tab's row named name shows, or null. */
    static String lastShown(ListView rooms, String name) {
        View row = ConversationScreensTest.row(rooms, R.id.rooms_list_item_title, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.rooms_list_content)).getText().toString();
    }

    /** A friend's picture and another friend's card (messages without text) show on the chat tab as their type's word. */
    @Test
    public void theChatTabShowsAPictureAndACardByTheirTypesWord() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        fileServer();
        Peer lee = ConversationScreensTest.friend(xmpp, "10121", "lee");
        Peer max = ConversationScreensTest.friend(xmpp, "10122", "max");
        String to = " type=\"chat\" to=\"" + ImTestSupport.USER + "@" + xmpp.domain() + "\"><body></body>";
        lee.connection.sendPacket(new Message() {
            @Override
            public String toXML() {
                return "<message id=\"pic1\" mime=\"image/jpeg\"" + to + "<file mime-type=\"image/jpeg\" name=\"map.jpg\" size=\"100\" url=\"http://cms.chat-service.example:"
                        + CmsStandIn.HTTP_PORT + "/files/1\"/></message>";
            }
        });
        max.connection.sendPacket(new Message() {
            @Override
            public String toXML() {
                return "<message id=\"card2\" mime=\"text/vcard\"" + to + "<file mime-type=\"vcard/common\" name=\"sam\" uid=\"10094\"/></message>";
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.KEY_WHICH_ACTIVITY, 0)).setup();
        ListView rooms = (ListView) main.get().getLocalActivityManager()
                .getActivity(ConversationListActivity.class.getName()).findViewById(R.id.main_chatting_lv);
        ImTestSupport.waitFor(() -> main.get().getString(R.string.chat_list_msg_type_image).equals(lastShown(rooms, "lee"))
                && main.get().getString(R.string.chat_list_msg_type_card).equals(lastShown(rooms, "max")));
        main.pause().stop().destroy();
        lee.close();
        max.close();
    }
}
