/*
 * Turns download progress messages into updates of DownloadFileActivity's progress bar and
 * progress text. Each message carries the bytes received and a percentage in its data bundle. The
 * byte count is formatted against activity.fileSize by ScheduleTextUtils.getTextProcess, and the
 * text becomes the receiving label followed by that size in parentheses.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

class DownloadProgressHandler extends Handler {
    final DownloadFileActivity activity;

    DownloadProgressHandler(DownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long size;
        int curPercent;
        // Bundle getters return 0 for a missing key, so a message without these entries shows zero
        // progress.
        size = msg.getData().getLong("key_progress_bytes");
        curPercent = msg.getData().getInt("key_progress");
        Logger.iForSchedule("HW_FILE7 mProgressHandler bytes = " + size);
        Logger.iForSchedule("HW_FILE7 mProgressHandler progress = " + curPercent);
        StringBuffer strbuff = new StringBuffer();
        strbuff.append(activity.getString(R.string.receiving));
        strbuff.append("(");
        String sizeText = ScheduleTextUtils.getTextProcess(size, activity.fileSize);
        activity.progressBar.setProgress(curPercent);
        strbuff.append(sizeText);
        strbuff.append(")");
        activity.progressTextView.setText(strbuff.toString());
    }
}
