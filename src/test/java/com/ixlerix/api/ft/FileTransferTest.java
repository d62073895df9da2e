package com.ixlerix.api.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cms.CmsStandIn;

/** Upload a file and download it again through FT and FileTransfer against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * Filled by the handler below with each FileTransfer it reports; run takes them off one at a
     * time, so every transfer in a test shares this one queue.
     */
    private final BlockingQueue<FileTransfer> events = new LinkedBlockingQueue<>();
    private final FileTransferEventHandler handler = events::add;

    /**
     * Sets the uid and token before start, so the transfer runs as that user, then checks the
     * first event within 10 seconds: error 0, with errmsg as the failure text, and completed.
     */
    private FileTransfer run(FileTransfer ft, JSONObject passport) throws InterruptedException {
        ft.uid(passport.getIntValue("uid"));
        ft.token(passport.getString("token"));
        ft.start();
        // Only the first event from the handler is checked, so the test expects the transfer to
        // report once it has finished.
        FileTransfer done = events.poll(10, TimeUnit.SECONDS);
        assertEquals(done.errmsg(), 0, done.error());
        assertTrue(done.is_completed());
        return done;
    }

    @Test
    public void uploadAndDownloadAFile() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        JSONObject cai = cms.signUp("13900000021", "Cai"), dan = cms.signUp("13900000022", "Dan");
        // Init comes before tracker, and both come before FT.upload or FT.download.
        FT.init();
        FT.tracker("cms.chat-service.example", CmsStandIn.HTTP_PORT, null, 0, null, null);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));

        FileTransfer upload = FT.upload(notes.getPath(), handler);
        // The transfer id is read before the upload starts and is then used as the file id for the
        // download.
        String fileid = upload.transid();
        // The bytes moved must equal the file's size, 22 here for "minutes of the meeting" in
        // UTF-8.
        assertEquals(notes.length(), run(upload, cai).bytes_transfered());

        File copy = new File(dir, "copy.txt");
        // A second user downloads the file, so this also checks that a file uploaded by one
        // account can be fetched by another.
        run(FT.download(fileid, copy.getPath(), handler), dan);
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** An upload carries its file's whole MD5, here one that starts with a zero. */
    @Test
    public void anUploadCarriesTheFilesFullMd5() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        JSONObject eli = cms.signUp("13900000023", "Eli");
        FT.init();
        FT.tracker("cms.chat-service.example", CmsStandIn.HTTP_PORT, null, 0, null, null);
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(notes.toPath(), "minutes of meeting 9".getBytes(StandardCharsets.UTF_8));
        BlockingQueue<FileTransferStatus> done = new LinkedBlockingQueue<>();
        // The status callback only adds to the local queue, and the wait below ends as soon as the
        // queue holds anything.
        FileTransfer upload = FTManager.upload(eli.getIntValue("uid"), eli.getString("token"), notes.getPath(), done::add);
        com.ixlerix.connect.ImTestSupport.waitFor(() -> !done.isEmpty());
        assertTrue(done.peek().isIs_completed());
        // The hash is read from the transfer object after it has completed and is compared as 32
        // upper-case hex digits, so a dropped leading zero would fail.
        assertEquals("01163E7052DCE081F074E3CC02602139", upload.hashvalue());
    }
}
