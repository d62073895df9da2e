/*
 * Runs uploads and downloads through FT with one shared FTManager as the event handler of the
 * transfers it starts, and passes each event on to registered OnFileUploadCallback listeners.
 * on_transfer copies the FileTransfer into a FileTransferStatus. If a finished transfer has a
 * non-empty args, it moves the file into the external save folder, records the outcome with
 * ImDbFacade, and then posts the snapshot to mHander. handleMessage hands it to a copy of the
 * static callbacks list on the handler's thread. The singleton must first be created on a thread
 * with a Looper, because mHander binds to that thread.
 */
package com.ixlerix.api.ft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FTManager implements FileTransferEventHandler {
    /**
     * Shared static list; registerCallback adds each listener once, and do_transFilefer iterates
     * over a copy, so a listener that registers or unregisters during delivery does not disturb
     * the loop.
     */
    protected static List<OnFileUploadCallback> callbacks = Collections.synchronizedList(new ArrayList<OnFileUploadCallback>());

    private static Context mContext;

    public static Map<String, String> mDownloadFileMap = new HashMap<String, String>();

    public static int numCallback = 0;

    /**
     * 文件传输协议错误
     */
    public static final int ERROR_PROTOCOL = 1201;
    /**
     * 文件内容为空
     */
    public static final int ERROR_CONTENT_EMPTY = 1202;
    /**
     * 服务器错误
     */
    public static final int ERROR_SERVER = 1203;
    /**
     * 下载的文件在服务器端不存在
     */
    public static final int ERROR_FILE_NOT_EXIST = 1204;
    /**
     * 本地端口绑定失败
     */
    public static final int ERROR_ASSPORT = 1205;
    /**
     * 文件过期
     */
    public static final int ERROR_FILE_EXPIRE = 1206;

    /**
     * 存储空间不足
     */
    public static final int ERROR_SPACE_LOW = 1207;

    /**
     * 上传未完成
     */
    public static final int ERROR_UPLOAD_UNCOMPLETE = 1208;

    /**
     * 系统错误
     */
    public static final int ERROR_SYSTEM = 1209;


    /**
     * 文件开始下载。
     */
    public static final int STATUS_DOWNLOAD_START = 0;
    /**
     * 文件下载结束。
     */
    public static final int STATUS_DOWNLOAD_END = 1;
    /**
     * 文件正准备下载
     */
    public static final int STATUS_DOWNLOAD_PREPARE = 20;
    /**
     * 文件正在下载
     */
    public static final int STATUS_DOWNLOAD_ING = 21;
    /**
     * 文件下载失败
     */
    public static final int STATUS_DOWNLOAD_FAIL = 22;

    /**
     * Passed as apptype by download and by both upload overloads that call start().
     */
    private static final String TYPE_FILE = "chat";

    /**
     * Appended to the external storage directory to form the folder that completed downloads are
     * renamed into.
     */
    public static final String FILE_SAVE_PATH = "/XingeFile";

    private static boolean isUnregisterCallback = false;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * singleton, so construction on a thread without one throws, and listeners run on that thread;
     * msg.obj must be a FileTransferStatus, as on_transfer posts.
     */
    @SuppressLint("HandlerLeak")
	protected Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FileTransferStatus status = (FileTransferStatus) msg.obj;
            do_transfer(status);
        }
    };

    private static Object flag = new Object();

    private static FTManager _instance;

    //获取单例
    public static synchronized FTManager getInstance(Context c) {
        mContext = c;
        if (_instance == null) {
            _instance = new FTManager();
        }
        return _instance;
    }

    /**
     * dlurl goes to FT.download as the save name and tmpFileName as the temporary name. uid, token,
     * apptype and args are set before start() so the transfer begins with them: on_transfer reads
     * args, the name that a finished download is moved to.
     */
    public static FileTransfer download(int uid, String token, String dlurl, String tmpFileName, String args) {
        FileTransfer ft = FT.download(dlurl, tmpFileName, instance());
        ft.uid(uid);
        ft.token(token);
        ft.apptype(TYPE_FILE);
        ft.args(args);
        ft.start();
        return ft;
    }

    /**
     * 注册上传回调
     * @param callback callback
     */
    public static synchronized void registerCallback(OnFileUploadCallback callback) {
        // contains compares with equals, so a listener registered twice still receives each status
        // only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            isUnregisterCallback = false;
        }
    }

    /**
     * 取消上传回调
     * @param callback callback
     */
    public static synchronized void unRegisterCallback(OnFileUploadCallback callback) {
        // Removes only the first equal entry, which is the only one because registerCallback
        // rejects duplicates.
        Iterator<OnFileUploadCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(callback)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Same lazy creation as getInstance, but leaves mContext unchanged; download and upload pass
     * its result to FT as the event handler.
     */
    private static synchronized FileTransferEventHandler instance() {
        if (_instance == null) {
            _instance = new FTManager();
        }
        return _instance;
    }

    /**
     * Calling this early fixes which thread's Looper mHander uses before any transfer event
     * arrives.
     */
    public static void init() {
        instance();
    }

    /**
     * Sets only the first tracker; the two backup slots get null and zero.
     */
    public static int tracker(String host, int port) {
        return FT.tracker(host, port, null, 0, null, null);
    }

    /**
     * 发送本地文件
     * @param uid      用户uid
     * @param pass     用户pass
     * @param filePath 本地文件路径
     * @return
     */
    public static FileTransfer upload(int uid, String pass, String filePath) {
        // Unlike the overload with a callback, this sets no hash value; events still reach every
        // registered listener.
        FileTransfer ft = FT.upload(filePath, instance());
        ft.uid(uid);
        ft.token(pass);
        ft.apptype(TYPE_FILE);
        ft.start();
        return ft;
    }


    /**
     * 发送本地文件
     * @param uid      用户uid
     * @param pass     用户pass
     * @param filePath 本地文件路径
     * @return
     */
    public static FileTransfer upload(int uid, String pass, String filePath, OnFileUploadCallback onFileUpdateCallback) {
        // Registering before start() means the listener is already in the list when the transfer
        // begins; the hash is the upper-cased result of ScheduleTextUtils.getFileMD5 for the file.
        registerCallback(onFileUpdateCallback);
        FileTransfer ft = FT.upload(filePath, instance());
        File file = new File(filePath);
        ft.hashvalue(ScheduleTextUtils.getFileMD5(file).toUpperCase());
        ft.uid(uid);
        ft.token(pass);
        ft.apptype(TYPE_FILE);
        ft.start();
        return ft;
    }

    public static FileTransfer upload(String filePath, FileTransferEventHandler onFileUpdateCallback) {
        // Returns the transfer unstarted and without uid, token or apptype, with the caller's
        // handler given to FT instead of this class; the caller must configure it and call
        // start().
        return FT.upload(filePath, onFileUpdateCallback);
    }

    protected void do_transfer(FileTransferStatus status) {
        do_transFilefer(status);
    }

    /**
     * Each listener may set needUnregister on the shared status during onTransferFile; the flag is
     * cleared at once, so the next listener starts from false. Only one removal happens per event:
     * if listeners A and B both set it, temp ends as B and A stays registered. Removal waits until
     * the loop over the copy has finished.
     */
    protected synchronized void do_transFilefer(FileTransferStatus ftstatus) {
        OnFileUploadCallback temp = null;
        for (OnFileUploadCallback listener : new ArrayList<OnFileUploadCallback>(callbacks)) {
            listener.onTransferFile(ftstatus);
            if (ftstatus.isNeedUnregister()) {
                ftstatus.setNeedUnregister(false);
                temp = listener;
            }
        }
        if (temp != null) {
            unRegisterCallback(temp);
        }
    }

    @Override
	public void on_transfer(FileTransfer ft) {
        // Copies the values at event time, so listeners, which run later on the handler's thread,
        // see a fixed state; fileTransfer still points at the live object.
        FileTransferStatus transStatus = new FileTransferStatus();
        transStatus.setBytes_transfered(ft.bytes_transfered());
        transStatus.setExpired(ft.expired());
        transStatus.setIs_cancel(ft.is_cancel());
        transStatus.setIs_completed(ft.is_completed());
        transStatus.setIs_queryed(ft.is_queryed());
        transStatus.setPercent(ft.percent());
        transStatus.setResource_host(ft.resource_host());
        transStatus.setResource_port(ft.resource_port());
        transStatus.setTransid(ft.transid());
        transStatus.setErrmsg(ft.errmsg());
        transStatus.setIs_transfering(ft.is_transfering());
        transStatus.setError(ft.error());
        transStatus.setIs_done(ft.is_done());
        transStatus.fileTransfer = ft;

        String transid = ft.transid();
        // download stores the target file name in args, so a null or empty value skips the rename.
        String msgId = ft.args();
        // Completed with a name: rename, then mark END with the new path, or FAIL with the
        // intended path if the rename fails. Completed without a name: END with an empty path.
        // Cancelled: FAIL with an empty path. Done otherwise: no database change.
        if (ft.is_completed()) {
            if (!StringUtils.isNullOrEmpty(msgId)) {
                //renameTo
                File oldFile = new File(ft.filename());
                String dstDir = Environment.getExternalStorageDirectory() + FILE_SAVE_PATH;
                String newFileName = ScheduleTextUtils.renameFile(dstDir, msgId);
                File newFile = new File(dstDir, newFileName);
                // File.renameTo returns false rather than throwing, for example when dstDir does
                // not exist, since it creates no folders; filename and filepath are set on the
                // status only when it succeeds.
                boolean success = oldFile.renameTo(newFile);
                String filepath = newFile.getAbsolutePath();
                if (success) {
                    ImDbFacade.updateFileDownloadStatus(transid,
                            STATUS_DOWNLOAD_END, filepath);
                    transStatus.setFilename(newFileName);
                    transStatus.setFilepath(filepath);
                } else {
                    ImDbFacade.updateFileDownloadStatus(transid,
                            STATUS_DOWNLOAD_FAIL, filepath);
                }
            } else {
                ImDbFacade.updateFileDownloadStatus(transid,
                        STATUS_DOWNLOAD_END, "");
            }
        } else if (ft.is_cancel()) {
            ImDbFacade.updateFileDownloadStatus(transid,
                    STATUS_DOWNLOAD_FAIL, "");
        } else if (ft.is_done()) {
        }

        // Posting rather than calling listeners directly moves delivery to mHander's thread;
        // handleMessage does not check what.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = transStatus;
        mHander.sendMessage(msg);
    }
}
