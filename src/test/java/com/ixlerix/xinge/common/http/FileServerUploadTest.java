package com.ixlerix.xinge.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileServer;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.xinge.cms.CmsAccountJobsTest;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cms.CmsStandIn;

/**
 * The IM layer's picture upload (FileUpload to /upload/upload.do at the file server that the CMS
 * login's provisioning names) and the download of what it answers, as chat image messages use them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServerUploadTest {

    /** The next test class starts as a new app start would: nobody signed in. */
    @After
    public void signOut() {
        // Drops the login's stored state even if the test failed.
        UserPreferences.clear();
    }

    @Test
    public void uploadAChatPictureToTheFileServerOfTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CmsStandIn cms = CmsStandIn.start();
        CmsAccountJobsTest.wifi();
        int uid = cms.signUp("13720000001", "Sun Li").getIntValue("uid");
        LoginManager.getInstance().login(context, "13720000001", cms.account("13720000001").getString("passwd"));
        File picture = new File(context.getCacheDir(), "harbour.jpg");
        byte[] bytes = new byte[70000];
        // Each byte is i*31 cut to 8 bits, a pattern that repeats every 256 bytes, so a dropped,
        // doubled or shifted chunk in the copy breaks the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(picture.toPath(), bytes);

        // Receives exactly one outcome: the URL on success, or "failed: " plus the code, so a
        // failure reaches the assertion message.
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        // The sender address is built from the signed-up uid.
        FileUpload.getInstance().uploadFile(uid + "@carrier.example", picture.getPath(), FileServer.Store.files, true,
                new ProgressListener() {
                    // Progress events are ignored; only the finish or the failure matters.
                    public void transferred(long l) {
                    }

                    public void transferStarted(String s, long l) {
                    }

                    public void transferFinished(int code, String url, String path, String fileId, String expires) {
                        done.add(url);
                    }

                    public void transferFailed(int code, String path) {
                        // The code is kept in the text, so the startsWith assertion prints it.
                        done.add("failed: " + code);
                    }
                });
        // null if neither callback fired within 20 seconds, and the next line then fails.
        String url = done.poll(20, TimeUnit.SECONDS);

        assertTrue(url, url.startsWith("http://cms.chat-service.example:" + CmsStandIn.HTTP_PORT + "/"));
        File copy = new File(context.getCacheDir(), "copy.jpg");
        // The chat shows the picture at the URL without "_big" (XingeChatRoom.sendImageDirect).
        assertEquals(200, FileDownload.download(new URI(url.replace("_big.", ".")), copy.getPath(), null));
        // The full array comparison proves that all 70000 bytes came back unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
