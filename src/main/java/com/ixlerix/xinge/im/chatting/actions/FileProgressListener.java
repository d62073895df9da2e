/*
 * Receives progress for one file transfer and passes it, as whole percentages, to the upload
 * manager's handler, which drives the progress bars. transferStarted stores the size and registers
 * this listener in the transfer manager under the transfer id. transferred posts message 1 with
 * the percent and that id. transferFinished and transferFailed reset the percent and drop the
 * registration for the given id.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.os.Bundle;
import android.os.Message;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;

public class FileProgressListener
        implements ProgressListener {
    long totalBytes;
    /**
     * Starts at -1 so the first update after a start, finish or failure always passes the
     * no-going-back check below.
     */
    int lastPercent;
    public boolean finished;
    String filePath;

    public FileProgressListener(FileUploadManager manager) {
        this.totalBytes = 0;
        this.lastPercent = -1;
        this.sender = manager;
    }

    final FileUploadManager sender;

    public void transferFailed(int errorCode, String messageId) {
        this.lastPercent = -1;
        this.sender.transferManager.RemoveByID(messageId);
        Logger.iForIm("HW_FILE5 transferFailed .. filePath = " + messageId);
    }

    public void transferFinished(int errorId, String url, String transid, String uuid, String oldMsgId) {
        this.lastPercent = -1;
        this.sender.transferManager.RemoveByID(transid);
        Logger.iForIm("HW_FILE5 transferFinished .. filePath = " + transid);
    }

    public void transferStarted(String transid, long totalBytes) {
        this.lastPercent = -1;
        this.filePath = transid;
        this.totalBytes = totalBytes;
        Logger.iForIm("HW_FILE5 transferStarted .. filePath = " + transid);
        this.sender.transferManager.setProListener(transid, this);
        if (this.sender.fileListener != null) {
            this.sender.fileListener.showGrpSendFileView();
        }
    }

    public void transferred(long curBytes) {
        // A zero total, as before transferStarted runs, posts nothing and avoids dividing by zero.
        if (this.totalBytes != 0) {
            double percent = (double) curBytes / (double) this.totalBytes * 100;
            int nCurProgress = (int) percent;
            // Updates lower than the last one are dropped. With 2000 total bytes and 500 sent the
            // percent is 25, which is ignored if 30 was already posted. A 0-byte update is shown
            // as 1.
            if (this.lastPercent <= nCurProgress) {
                if (curBytes == 0) {
                    nCurProgress = 1;
                }
                Logger.iForIm("HW_FILE FileProgressListener progress " + String.valueOf(nCurProgress) + " messageid:" + this.filePath);
                this.lastPercent = nCurProgress;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = nCurProgress;
                Bundle extra = new Bundle();
                extra.putString("file_path", this.filePath);
                msg.setData(extra);
                this.sender.handler.sendMessage(msg);
            }
        }
    }
}
