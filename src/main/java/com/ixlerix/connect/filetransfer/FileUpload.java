/*
 * Uploads local files to the configured file server as HTTP multipart POSTs on background threads.
 * uploadFile builds the server URL from the stored host and port plus query parameters chosen by
 * store type. It then schedules upload, which streams the file, reports progress and treats the
 * response body as the download URL. A shared map keyed by file path holds each pending task's
 * Future; it blocks duplicate uploads of one path and lets cancelUpload interrupt a running task.
 * Results reach the caller through listener callbacks.
 */
package com.ixlerix.connect.filetransfer;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.base.filetransfer.CustomMultiPartEntity;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;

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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.jivesoftware.smack.util.StringUtils;

public class FileUpload {
    /**
     * Timeouts in milliseconds: 45 seconds to connect and 60 seconds of socket inactivity.
     */
    private static final int connect_time_out = 1000 * 45;
    private static final int socket_time_out = 1000 * 60;

    private static FileUpload _sharedUploader = null;
    /**
     * Guarded by its own monitor. An entry is added when its task is scheduled and removed when
     * the task finishes or is cancelled.
     */
    private static final HashMap<String, Future<?>> _uploadTaskHashMap = new HashMap<String, Future<?>>();

    FileUpload() {
    	
    }
    
    public static FileUpload getInstance() {
        if (_sharedUploader == null) {
            _sharedUploader = new FileUpload();
        }
        return _sharedUploader;
    }
    
    /**
     * The id must be the file path passed to uploadFile, since that path is the map key. The entry
     * is removed first, so a new upload of the same path is accepted at once. cancel(true)
     * interrupts the worker thread, and the progress callback in upload turns that interrupt into
     * an aborted POST. Returns false when nothing was pending or the Future refused to cancel.
     */
    public boolean cancelUpload(String uniqueId) {
        boolean isCancelSuccessful = false;
        Future<?> uploadTask;
        synchronized (_uploadTaskHashMap) {
            uploadTask = _uploadTaskHashMap.remove(uniqueId);
        }
        if (uploadTask != null) {
            Logger.i("FileUpload: Cancel upload task -- " + uniqueId);
            isCancelSuccessful = uploadTask.cancel(true);
        }
        
        return isCancelSuccessful;
    }
    
    /**
     * 通用文件流上传代码
     */
    public int uploadFile(final String user, final String filepath, final FileServer.Store store,
                              ProgressListener listener) {
        return uploadFile(user, filepath, store, false, listener);
    }
    public int uploadFile(final String user, final String filepath, final FileServer.Store store, final boolean isBigPic,
                              final ProgressListener listener) {
    	Logger.d("HW_IMAGE uploadFile!!!! ");
        int error = XingeError.UNKNOWN.code();
        // Takes the part of the user id before the first @; for example "abc@xyz" gives uid "abc".
        final String uid = user.split("@")[0].toString();
        synchronized (_uploadTaskHashMap) {
        // An empty path, or one already being uploaded, is not scheduled, and the UNKNOWN code is
        // returned. The lock stays held across scheduling and the put, so the task's own final
        // removal cannot run before its entry exists.
        if (!Strings.isNullOrEmpty(filepath) && !_uploadTaskHashMap.containsKey(filepath)) {
            try {
                Future<?> uploadTaskFuture = XingeExecutor.executeOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URI hostUri = null;
                            // The files store adds thumb=thumb, plus type=compress when isBigPic
                            // is set. The profile store uses type=avatar.
                            if(store == FileServer.Store.files){
                            	if (isBigPic) {
                            		hostUri = new URI(getFileServerUrl()+"?uid="+uid+"&type=compress&thumb=thumb");
								}else{
									hostUri = new URI(getFileServerUrl()+"?uid="+uid+"&thumb=thumb");
								}
                            }else if(store == FileServer.Store.profile){
                            	hostUri = new URI(getFileServerUrl()+"?type=avatar&uid="+uid);
                            }
							Logger.d("------------ hostUri = " + hostUri);
							upload(user, hostUri, store, StringUtils.parseBareAddress(user), filepath,  listener);
                        }
                        catch (URISyntaxException e) {
                            Logger.e("file upload URISyntaxException:", e);
                            if (listener != null) {
                                listener.transferFailed(-1, new File(filepath).getAbsolutePath());
                            }
                        }
                        // Runs once upload has returned or the URI has failed to build, which
                        // frees the path so it can be uploaded again.
                        Logger.d("FileUpload removed upload task from list -- " + filepath);
                        synchronized (_uploadTaskHashMap) {
                            _uploadTaskHashMap.remove(filepath);
                        }
                    }
                });
                Logger.d("FileUpload added upload task in list -- " + filepath);
                _uploadTaskHashMap.put(filepath, uploadTaskFuture);
            }
            catch (Exception e) {
                Logger.e("file upload completed exception:", e);
            }
            // NO_ERROR here only means the request was taken in; the outcome of the upload arrives
            // later through the listener.
            error = XingeError.NO_ERROR.code();
        }
        }
        
        return error;
    }
    
    /** Uploads a file to a URL */
    public int upload(String bareJid, URI hostUri, FileServer.Store store, String path, String filepath, final ProgressListener listener){
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connect_time_out);
        HttpConnectionParams.setSoTimeout(httpParameters, socket_time_out);
        HttpClient client = new DefaultHttpClient(httpParameters);
        int resultCode = -1;
        final File file = new File(filepath);
        final HttpPost post = new HttpPost(hostUri);
        post.addHeader("Connection", "close");
        
        try {
        	Logger.d("upload url:" + hostUri);
            CustomMultiPartEntity multipart = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    Logger.d("transferred bytes:" + num);
                    // Thread.interrupted clears the interrupt flag as it reads it. A set flag
                    // comes from the cancel(true) in cancelUpload, and it aborts the POST instead
                    // of reporting progress.
                    if (Thread.interrupted()) {
                        Logger.i("FileUpload  is interrupted");
                        post.abort();
                    } else {
                        // Caps the reported count at the file length; for example, a count of 1050
                        // for a 1000-byte file is reported as 1000.
                        if (num > file.length()) {
                            num = file.length();
                        }
                        
                        if (listener != null) {
                            listener.transferred(num);
                        }
                    }

                }
            });

            FileBody fb = new FileBody(file);
            multipart.addPart("file", fb);
            
            Logger.d("FileUpload: file size " + file.length() );
            post.setEntity(multipart);
            
            // Retries up to 3 times on I/O failure, including requests that were already sent.
            DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(3, true);
            ((AbstractHttpClient) client).setHttpRequestRetryHandler(retryHandler);
            HttpResponse response = client.execute(post);
            resultCode = response.getStatusLine().getStatusCode();

            Logger.d("FileUpload result code:" + resultCode + " line:" 
                    + response.getStatusLine());

            if (listener != null) {
            	// The body is read only when a listener exists. A null body is turned into status
            	// 204, so the branch below treats it as a failure.
            	String responseBody = inputStreamToString(response.getEntity().getContent());
				if (responseBody == null) {
					resultCode = 204;
				}
                if (HttpStatus.SC_OK == resultCode) {
					String downloadUrl = null;
					String fileId = null;
					String expires = null;
					// For the files store, transferFinished gets the trimmed body as the download
					// URL, plus the fixed strings defaultFileId and defaultExpires. For the
					// profile store it gets null for both of those.
					if(FileServer.Store.files.equals(store)){
						fileId = "defaultFileId";
						expires = "defaultExpires";
						downloadUrl  = responseBody.trim();
						Logger.i("downloadUrl is " + downloadUrl);
						listener.transferFinished(resultCode,downloadUrl, file.getAbsolutePath(),fileId,expires);
					}
					else if(FileServer.Store.profile.equals(store)){
						downloadUrl = responseBody.trim();
						listener.transferFinished(resultCode,downloadUrl, file.getAbsolutePath(),null,null);
					}
                }else{
					listener.transferFailed(resultCode, file.getAbsolutePath());
                }
            }
            
        }
        catch (Exception e) {
            Logger.e("file upload exception:", e);
            resultCode = -1;
            if (listener != null) {
                listener.transferFailed(resultCode, file.getAbsolutePath());
            }
        }
        finally {
            // Shuts down the client's connection manager on every path, since each call builds a
            // new client.
            client.getConnectionManager().shutdown();
        }
        
        return resultCode;
    }

	/**
	 * Reads the stream in 1024-char chunks with the platform default charset and closes it in
	 * finally. Returns null for a null stream and an empty string for an empty body.
	 */
	protected static String inputStreamToString(InputStream is) throws IOException {
		String contentString = null;
		if (is != null) {
			try {
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				Reader reader = new BufferedReader(new InputStreamReader(is));
				int n = -1;
				while (((n) = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				contentString = writer.toString();
			} finally {
				is.close();
			}
		}
		return contentString;
	}

	/**
	 * 获得FileServer的URL
	 */
	public static String getFileServerUrl() {
		String fileServer = DBSetting.get(XingeDatabase.SDKConfiguration.FileServer.key());
		String fileServerPort = DBSetting.get(XingeDatabase.SDKConfiguration.FileServerPort.key());
		return "http://" + fileServer + ":" + fileServerPort + "/upload/upload.do";
	}

}
