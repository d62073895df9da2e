/*
 * A test that opens a chat picture in the image viewer and checks the decoded bitmap. NATIVE
 * graphics mode gives Robolectric real image decoding. The picture enters the chat the way a paste
 * does: a clipboard entry of the form "IMAGE_COPY:" plus a path is pasted into the footer box, and
 * a send dialog then appears. The test taps the picture row to start the viewer, builds it from
 * that intent and waits for its current bitmap. The picture helper finds the first image message
 * among the chat's shown messages.
 */
package com.ixlerix.xinge.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixlerix.connect.ImTestSupport;
import com.ixlerix.connect.Peer;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.im.activity.ChatRoomActivityNew;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.schedule.imagepagerview.ShowImagePagerView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubs.xmpp.XmppStandIn;

/** The image viewer, opened from a picture in a chat (decoded by the platform's real image codecs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    @AfterClass
    public static void signOut() {
        ImTestSupport.signOutOfCms();
    }

    @Test
    public void showsAPictureOfTheChat() throws Exception {
        XmppStandIn xmpp = ImTestSupport.server();
        ImTestSupport.login();
        ChatScreenTest.fileServer();
        Peer eve = ConversationScreensTest.friend(xmpp, "10051", "eve");
        ActivityController<ChatRoomActivityNew> chat = ChatScreenTest.chatWithFriend(xmpp, eve, "10051", "the plan?");
        // a picture sent in the chat (pasted, as ChatScreenTest sends one)
        File plan = new File(chat.get().getCacheDir(), "plan.jpg");
        ClipboardManager clip = (ClipboardManager) chat.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard entry carries no image data, only the prefix and the file's path.
        clip.setPrimaryClip(ClipData.newPlainText("", "IMAGE_COPY:" + plan.getPath()));
        ((ExEditText) chat.get().findViewById(R.id.chat_footer_edit_content)).onTextContextMenuItem(android.R.id.paste);
        // The 60 by 40 JPEG is written after the paste and before the send dialog's OK. The file
        // therefore exists when the message is sent, and the width 60 checked below traces back to
        // it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", plan);
        com.ixlerix.xinge.login.Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok), chat.get().getString(R.string.xinge_send));
        // This waits until an image message is among the chat's shown messages, at any position 0
        // or above.
        ImTestSupport.waitFor(() -> picture(chat) >= 0);

        ListView list = (ListView) chat.get().findViewById(R.id.pull_refresh_list);
        // The first shown row with an image type message is tapped on its content container, which
        // should start the viewer.
        com.ixlerix.xinge.login.Screens.tap(ChatScreenTest.shownRow(list,
                m -> XingeMessage.MessageContentType.image.equals(m.getType())).findViewById(R.id.chat_content_container), null);
        Intent open = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ShowImageActivity> viewer = Robolectric.buildActivity(ShowImageActivity.class, open).setup();
        ShowImagePagerView pager = (ShowImagePagerView) viewer.get().findViewById(R.id.activity_show_image_pagerview);
        // The bitmap is decoded in the background, so the test waits until the pager holds one.
        // Its width of 60 then matches the BufferedImage written above.
        ImTestSupport.waitFor(() -> pager.getCurrentBitmap() != null);
        assertEquals(60, pager.getCurrentBitmap().getWidth());
        viewer.pause().stop().destroy();
        chat.pause().stop().destroy();
        eve.close();
    }

    /** The position of the chat's (first) picture among its shown messages, or -1. */
    static int picture(ActivityController<ChatRoomActivityNew> chat) {
        // The loop scans in display order and returns the first image. A chat with no picture
        // gives -1.
        List<DBChatMessage> shown = ChatScreenTest.shown(chat);
        for (int i = 0; i < shown.size(); i++) {
            if (XingeMessage.MessageContentType.image.equals(shown.get(i).getType())) {
                return i;
            }
        }
        return -1;
    }
}
