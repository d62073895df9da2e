/*
 * Turns download reports into UI updates on the thread that created the handler. Message 1 carries
 * a URL key in obj and a count of newly received bytes in arg1; it adds them to that key's
 * DownloadProgress, refreshes the dialog text, bar and listener, and on completion tears down the
 * download state, renames the finished file and may start the installer. Message 1 queues message
 * 2 with an 800 ms delay only when none is pending, so notification redraws, with the percent in
 * arg1, are at least 800 ms apart.
 */
package com.ixlerix.xinge.im.utils;

import android.os.Handler;
import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.io.File;

class DownloadProgressHandler extends Handler {

    /**
     * @param outer_ UpdateDownloader
     */
    DownloadProgressHandler(final UpdateDownloader outer_) {
        super();
        outer = outer_;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            String key = (String) msg.obj;
            int size = msg.arg1;
            // Reports for a key with no DownloadProgress entry are ignored, so bytes are only
            // counted after DownloadTask has registered the total size.
            if (outer.downloadProgresses.get(key) != null) {
                int fileSize = outer.downloadProgresses.get(key).totalSize;
                outer.downloadProgresses.get(key).completedSize += size;
                int completeSize = outer.downloadProgresses.get(key).completedSize;
                // Percent is computed in double to avoid integer division, e.g. 3145728 of
                // 10485760 bytes gives 0.3 * 100 = 30; a zero total gives NaN or Infinity, which
                // the int cast turns into 0 or Integer.MAX_VALUE.
                int result = (int) (((double) completeSize / (double) fileSize) * 100);
                if (outer.progressText != null) {
                    // Shows megabytes with one decimal, e.g. 3145728 of 10485760 bytes gives
                    // 3.0M/10.0M.
                    outer.progressText.setText(outer.sizeFormat
                            .format(completeSize / (1024 * 1024d)) + "M/" + outer.sizeFormat
                                    .format(fileSize / (1024 * 1024d)) + "M");
                }
                if (outer.progressBar != null) {
                    outer.progressBar.setProgress(result);
                }
                if (outer.listener != null) {
                    outer.listener.ShowLoadingValue(result, 
                            outer.downloadProgresses.get(key).completedSize, fileSize);
                }
                // Completion requires completedSize to equal totalSize exactly.
                if (outer.downloadProgresses.get(key).completedSize == fileSize) {

                    if (outer.listener != null) {
                        outer.listener.ShowLoadingValue(result, 
                                outer.downloadProgresses.get(key).completedSize, fileSize);
                    }
                    if (outer.notificationManager != null) {
                        outer.notificationManager.cancel(outer.notificationId);
                    }
                    if (outer.progressDialog != null) {
                        outer.progressDialog.dismiss();
                    }
                    // Clears the shared flags so a later update check sees no download in progress
                    // and no pending update.
                    outer.showNotification = false;
                    AppPreferences.setDownloadingStatus(false);
                    AppPreferences.setAppNeedUpdate(false);
                    // Deletes the stored state for this key and resets its downloader before both
                    // map entries are dropped; removing the entries first would make these lookups
                    // return null.
                    outer.downloaders.get(key).delete(key);
                    outer.downloaders.get(key).reset();

                    outer.downloaders.remove(key);
                    outer.downloadProgresses.remove(key);

                    // download over
                    ChatState.isForwarding = false;
                    Logger.iForIm("Install ...................");
                    if (!StringUtils.isNullOrEmpty(outer.localPath)) {
                        File file = new File(outer.localPath);
                        if (file.exists()) {
                            // The file was written with a .jj suffix; the suffix is stripped from
                            // the path on disk, and fileName keeps the part from the last slash,
                            // including the slash, for installApp.
                            String fileName = outer.localPath.substring(
                                    outer.localPath.lastIndexOf("/"));
                            fileName = fileName.replace(".jj", "");
                            file.renameTo(new File(outer.localPath.replace(".jj", "")));
                            // Only downloads begun by downFileOnBackgroud, which sets the source
                            // to HandlerDw, open the installer; FocusDw downloads just stay on
                            // disk.
                            if (outer.downloadSource.equals("HandlerDw")) {
                                outer.installApp(outer.context, fileName);
                            }
                        }
                    }
                } else {
                    // Before completion a notification redraw is queued only when the notification
                    // is wanted and none is already pending.
                    if (outer.showNotification && !outer.handler.hasMessages(2)) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.arg1 = result;
                        outer.handler.sendMessageDelayed(message, 800);
                    }
                }
            }
            break;
        case 2:
            // Nothing is drawn until downFileOnBackgroud has built the notification view.
            if (outer.notificationView != null) {
                outer.notificationView.setTextViewText(R.id.message, "下载" + msg.arg1 + "%");
                outer.notificationView.setProgressBar(R.id.progress, 100, msg.arg1, false);
                // A delayed redraw can arrive after the dialog was shown again or the download
                // paused, so the flag is checked again and the notification cancelled if it is no
                // longer wanted.
                if (outer.showNotification) {
                    outer.notificationManager.notify(outer.notificationId, outer.notification);
                } else {
                    outer.notificationManager.cancel(outer.notificationId);
                }
            }
            break;
        default:
            break;
        }
    }

    UpdateDownloader outer;
}
