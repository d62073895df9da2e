/*
 * Uploads a local file to the file server as a multipart HTTP POST on a background thread and
 * reports the outcome through a ProgressListener. uploadFile keeps the part of the user id before
 * the first @ and refuses a path that is empty or already queued. It then builds the query for the
 * store and schedules a task that calls upload. upload sends the file, passes capped progress
 * counts to the listener, reads the reply body and calls transferFinished or transferFailed. The
 * shared map keyed by file path records pending uploads, and each task removes its own entry when
 * it ends.
 */
package com.ixlerix.connect.base.filetransfer;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbTable.DBSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FileUpload {
    private static final int socket_time_out = 0xea60;
    private static final int connect_time_out = 45000;
    private static final int buffer_size = 51200;
    private static FileUpload _sharedUploader = null;
    /**
     * Holds a Future for each file path from scheduling until the task finishes; every read or
     * write of the map happens while holding the map's own lock.
     */
    static final HashMap<String, Future<?>> _uploadTaskHashMap = new HashMap<String, Future<?>>();

    private FileUpload() {
    }

    public static String getFileServerUrl() {
        return (new StringBuilder("http://"))
                .append(DBSetting.get(XingeDatabase.SDKConfiguration.FileServer.key())).append(":")
                .append(DBSetting.get(XingeDatabase.SDKConfiguration.FileServerPort.key()))
                .append("/upload/upload.do").toString();
    }

    public static FileUpload getInstance() {
        if (_sharedUploader == null) {
            _sharedUploader = new FileUpload();
        }
        return _sharedUploader;
    }

    /**
     * Reads the whole stream into a String with the platform charset in 51200-char chunks, then
     * closes the stream; a null stream yields null.
     */
    protected static String inputStreamToString(InputStream inputStream) throws IOException {
        String s;
        if (inputStream != null) {
            try {
                Writer stringWriter = new StringWriter();
                char buffer[] = new char[51200];
                Reader reader = new BufferedReader(new InputStreamReader(inputStream));
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    stringWriter.write(buffer, 0, read);
                }
                s = stringWriter.toString();

            } finally {
                if (inputStream != null)
                    inputStream.close();
            }
        } else {
            if (inputStream != null)
                inputStream.close();
            s = null;
        }

        return s;
    }

    /**
     * Returns the HTTP status, or -1 when anything throws. With a listener, the reply body is read
     * and a null body turns the status into 204.
     */
    public int upload(URI uri, FileServer.Store store, String filePathString, ProgressListener listener) {
        int state;
        BasicHttpParams basichttpparams = new BasicHttpParams();
        // 0xafc8 is 45000 ms to connect and 0xea60 is 60000 ms between reads, the same values as
        // the class constants.
        HttpConnectionParams.setConnectionTimeout(basichttpparams, 0xafc8);
        HttpConnectionParams.setSoTimeout(basichttpparams, 0xea60);
        HttpClient httpclient = new DefaultHttpClient(basichttpparams);
        final File file = new File(filePathString);
        final HttpPost post = new HttpPost(uri);
        post.addHeader("Connection", "close");
        final int FILE_SUCCESS = 200;
        final int FILE_NOT_MINE = 204;
        try {
            CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(
                    new CustomMultiPartEntity.ProgressListener() {

                        public void transferred(long transferred) {

                            // Thread.interrupted also clears the flag. Aborting the post makes the
                            // running execute fail, and the catch below reports that as -1.
                            if (Thread.interrupted()) {
                                post.abort();
                            } else {
                                long transferredNeedAdjustMent = transferred;
                                // The count is capped at the file size, so 10300 reported for a
                                // 10240-byte file reaches the listener as 10240.
                                if (transferredNeedAdjustMent > file.length()) {
                                    transferredNeedAdjustMent = file.length();
                                }
                                if (listener != null)
                                    listener.transferred(transferredNeedAdjustMent);
                            }
                        }

                    }
            );
            multipartEntity.addPart("file", new FileBody(file));
            post.setEntity(multipartEntity);
            final int MAX_RETRY = 3;
            final boolean REQUEST_SENT_RETRY_ENABLED = true;
            // Retries up to three times, even for requests that were already sent.
            DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(MAX_RETRY, REQUEST_SENT_RETRY_ENABLED);
            final AbstractHttpClient abstractHttpClient = (AbstractHttpClient) httpclient;
            abstractHttpClient.setHttpRequestRetryHandler(retryHandler);
            if (listener != null)
                listener.transferStarted(filePathString, 0);
            HttpResponse response = httpclient.execute(post);
            StatusLine statusLine = response.getStatusLine();
            state = statusLine.getStatusCode();
            // Without a listener the reply body is not read and the status is returned as it is.
            if (listener != null) {
                HttpEntity httpEntity = response.getEntity();
                InputStream contentStream = httpEntity.getContent();
                String message = inputStreamToString(contentStream);
                if (message == null) {
                    state = FILE_NOT_MINE;
                }
                if (FILE_SUCCESS == state) {
                    // A 200 from the files store passes the fixed strings defaultFileId and
                    // defaultExpires, a profile upload passes nulls, and a null store gets no
                    // callback at all.
                    if (FileServer.Store.files.equals(store)) {
                        listener.transferFinished(state, message.trim(), file.getAbsolutePath(), "defaultFileId", "defaultExpires");
                    } else if (FileServer.Store.profile.equals(store)) {
                        listener.transferFinished(state, message.trim(), file.getAbsolutePath(), null, null);
                    }
                } else {
                    listener.transferFailed(state, file.getAbsolutePath());
                }
            }
        } catch (Exception exception) {
            if (listener != null)
                listener.transferFailed(-1, file.getAbsolutePath());
            state = -1;

        } finally {
            // Runs on every path, releasing the client's connections after success, failure or
            // abort.
            httpclient.getConnectionManager().shutdown();
        }
        return state;
    }

    /**
     * Same as the five-argument form with isBigPic set to false.
     */
    public int uploadFile(String imageUidString, String s1, FileServer.Store store,
                          ProgressListener listener) {
        boolean isBigPic = false;
        return uploadFile(imageUidString, s1, store, isBigPic, listener);
    }

    /**
     * Returns the no-error code once the task is scheduled, and the unknown code when the path is
     * empty or already being uploaded. The upload's own result reaches only the listener.
     * uidString must not be null.
     */
    public int uploadFile(final String uidString, final String filePathString, final FileServer.Store store,
                          final boolean isBigPic, final ProgressListener listener) {
        int errorCode;

        // Only the text before the first @ is sent, so 42@host becomes 42.
        final String uid = uidString.split("@")[0].toString();
        // The check and the put below share this lock, so two calls with the same path cannot both
        // schedule a task.
        synchronized (_uploadTaskHashMap) {
        if (!(StringUtils.isNullOrEmpty(filePathString))
                && !(_uploadTaskHashMap.containsKey(filePathString))){
            errorCode = XingeError.NO_ERROR.code();
        } else {
            return XingeError.UNKNOWN.code();
        }
        try {

            final Runnable uploadTask = new Runnable() {
                public void run() {
                    try {
                        URI uri = null;
                        // files adds thumb=thumb, plus type=compress for big pictures, while
                        // profile asks for type=avatar. Any other store leaves uri null.
                        if (store == FileServer.Store.files) {
                            if (isBigPic) {
                                uri = new URI((new StringBuilder(String.valueOf(getFileServerUrl()))).append("?uid=").append(uid).append("&type=compress&thumb=thumb").toString());
                            } else {
                                uri = new URI((new StringBuilder(String.valueOf(getFileServerUrl()))).append("?uid=").append(uid).append("&thumb=thumb").toString());
                            }
                        } else if (store == FileServer.Store.profile) {

                            uri = new URI((new StringBuilder(String.valueOf(getFileServerUrl()))).append("?type=avatar&uid=").append(uid).toString());
                        }
                        upload(uri, store, filePathString, listener);
                    } catch (URISyntaxException e) {
                        // an invalid address skips the upload
                        if (listener != null)
                            listener.transferFailed(-1, new File(filePathString).getAbsolutePath());
                    }
                    // Frees the path for a later upload. This needs the lock that uploadFile holds
                    // until after its put, so the remove cannot run before the entry is added.
                    synchronized (_uploadTaskHashMap) {
                        _uploadTaskHashMap.remove(filePathString);
                    }
                }
            };
            Future uploadTaskFuture = XingeExecutor.executeOnBackgroundThread(uploadTask);
            _uploadTaskHashMap.put(filePathString, uploadTaskFuture);

        } catch (Exception exception) {
        }
        }
        return errorCode;
    }
}
