package com.ixlerix.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.MessageElementFactory;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.xmpp.XmppStandIn;

/** One-to-one text: the sent message is stored and marked received by the server; a reply is stored as unread. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * Finds a message by exact content and returns the first match, or null while nothing is
     * stored. The tests poll it because storing happens off the test thread.
     */
    private static DBChatMessage stored(String body) {
        List<DBChatMessage> all = ImDbFacade.queryAllMessage("content=?", new String[] { body }, null);
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void sendsAndReceivesText() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10002", "secret");

        XingeChatRoom room = XingeSUC.getInstance().getChatRoom(new XingeChatMember("10002@" + xmpp.domain()));
        room.sendTextMessage("hello Bo");
        // Waits for the server's receipt as well as the row, since the row exists before its
        // status moves to OUTGOING_SERVER_RECEIVED.
        ImTestSupport.waitFor(() -> stored("hello Bo") != null
                && stored("hello Bo").getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);
        assertEquals(XingeMessage.MessageDirection.OUTGOING, stored("hello Bo").getDirection());
        // Account 10002 is never logged in, so the server keeps the message offline, and the count
        // of 1 shows it reached the server.
        assertEquals(1, xmpp.offlineCount("10002"));

        // The reply is addressed to 10001, the logged-in user, the same id that appears in the
        // upload URL path checked below.
        xmpp.sendMessage("10002", "10001", "hi Al");
        ImTestSupport.waitFor(() -> stored("hi Al") != null);
        assertEquals(XingeMessage.MessageDirection.INCOMING, stored("hi Al").getDirection());
        assertEquals(XingeMessage.MessageStatus.INCOMING_UNREAD, stored("hi Al").getStatus());
    }

    /** A voice file: uploaded to the file server as it is sent; the stored URL downloads the same bytes. */
    @Test
    public void sendsAVoiceFileAndDownloadsIt() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10005", "secret");
        java.io.File voice = new java.io.File(XingeConnectContext.getAppContext().getFilesDir(), "hi.amr");
        byte[] bytes = "#!AMR\nvoice".getBytes();
        java.nio.file.Files.write(voice.toPath(), bytes);

        XingeChatRoom room = XingeSUC.getInstance().getChatRoom(new XingeChatMember("10005@" + xmpp.domain()));
        room.sendAudioFile(voice.getPath(), "hi.amr", 2, null);
        // The status must reach OUTGOING_SERVER_RECEIVED, which the test requires before reading
        // the URL from the message's attribute2.
        ImTestSupport.waitFor(() -> voiceMessage() != null
                && voiceMessage().getStatus() == XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);
        String url = MessageElementFactory.EmbeddedFile.fromJson(voiceMessage().getAttribute2()).url;
        // The upload path contains the sender's uid, 10001.
        assertTrue(url, url.contains("/upload/files/10001/"));
        java.io.File back = new java.io.File(FileManager.getInstance().getFileInbox(), "hi.amr");
        // Downloads into the file inbox under the same name. The call returns the HTTP status, and
        // 200 is required before the bytes are compared.
        assertEquals(200, FileDownload.download(new java.net.URI(url), back.getPath(), null));
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(back.toPath()));
    }

    /** A voice file that the file server does not take is not sent: its message is marked failed. */
    @Test
    public void aVoiceFileThatFailsToUploadIsMarkedFailed() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        xmpp.createAccount("10006", "secret");
        java.io.File voice = new java.io.File(XingeConnectContext.getAppContext().getFilesDir(), "lost.amr");
        java.nio.file.Files.write(voice.toPath(), "#!AMR\nlost".getBytes());
        // The current port is saved so the finally block can restore it even when the wait fails.
        String port = DBSetting.get(XingeDatabase.SDKConfiguration.FileServerPort.key());
        DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerPort.key(), "1");   // nothing listens there
        try {
            XingeSUC.getInstance().getChatRoom(new XingeChatMember("10006@" + xmpp.domain()))
                    .sendAudioFile(voice.getPath(), "lost.amr", 2, null);
            // Failed rows are matched by the room id, which is the peer's JID with a "(NATIVE)"
            // suffix, and by the status stored as the text OUTGOING_DELIVERY_FAILED.
            ImTestSupport.waitFor(() -> !ImDbFacade.queryAllMessage("roomId=? and status=?", new String[] {
                    "10006@" + xmpp.domain() + "(NATIVE)", "OUTGOING_DELIVERY_FAILED" }, null).isEmpty());
        } finally {
            DBSetting.setObject(XingeDatabase.SDKConfiguration.FileServerPort.key(), port);
        }
        // A count of 0 shows that the failed upload kept the chat message from reaching the XMPP
        // server at all.
        assertEquals(0, xmpp.offlineCount("10006"));
    }

    /** A bulletin written in a bulletin room whose organization name is not known yet is stored. */
    @Test
    public void aBulletinInARoomWithoutOrgNameIsStored() throws Exception {
        ImTestSupport.server();
        ImTestSupport.login();
        XingeChatRoom room = XingeSUC.getInstance().getBulletinRoom("8801");
        room.sendTextMessage("office closed friday");
        ImTestSupport.waitFor(() -> stored("office closed friday") != null);
        // The message is stored under the bulletin id as given, with no domain added.
        assertEquals("8801", stored("office closed friday").getRoomId());
    }

    /**
     * Finds the voice message by the file name inside its attribute2 JSON, returning the first
     * match or null.
     */
    private static DBChatMessage voiceMessage() {
        List<DBChatMessage> all = ImDbFacade.queryAllMessage("attribute2 like ?", new String[] { "%hi.amr%" }, null);
        return all.isEmpty() ? null : all.get(0);
    }
}
