/*
 * Fetches a URI with HttpURLConnection and streams the body into a local file. download runs on
 * the caller's thread, and downloadAsync runs it on the shared background executor. The listener
 * may be null. It hears transferFailed for a non-200 status or an IOException. Otherwise it hears
 * transferStarted, a running byte total after each buffer, and transferFinished with the absolute
 * path.
 */
package com.ixlerix.connect.base.filetransfer;

import com.ixlerix.connect.base.thread.XingeExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.Future;

/**
 * Downloads a file from the file server into a local path on a background thread, telling the
 * listener the start, the progress, and the end (status 200 and the local path) or the failure.
 */
public class FileDownload {

    /**
     * Timeouts in milliseconds: 45 s to connect and 60 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 45000;
    private static final int READ_TIMEOUT = 60000;
    /**
     * Each read fills at most 51200 bytes, and progress is reported once per read.
     */
    private static final int BUFFER_SIZE = 51200;

    private FileDownload() {
    }

    /**
     * The Runnable discards download's status, so callers learn the outcome only through the
     * listener.
     */
    public static Future<?> downloadAsync(final URI uri, final String localPath, final ProgressListener listener) {
        return XingeExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                download(uri, localPath, listener);
            }
        });
    }

    /** Returns the HTTP status, or -1 when the transfer broke off. */
    public static int download(URI uri, String localPath, ProgressListener listener) {
        File target = new File(localPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            int status = connection.getResponseCode();
            // Any status other than 200 is reported and returned before the target file is
            // created.
            if (status != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.transferFailed(status, localPath);
                }
                return status;
            }
            if (listener != null) {
                listener.transferStarted(target.getName(), connection.getContentLength());
            }
            // Creates any missing parent folders; a failed mkdirs shows up as an IOException from
            // FileOutputStream.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (listener != null) {
                        listener.transferred(total);
                    }
                }
            } finally {
                // Both streams are closed even when the copy fails, and the IOException still
                // reaches the catch below.
                out.close();
                in.close();
            }
            if (listener != null) {
                listener.transferFinished(status, uri.toString(), target.getAbsolutePath(), null, target.getName());
            }
            return status;
        } catch (IOException e) {
            if (listener != null) {
                listener.transferFailed(-1, localPath);
            }
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
