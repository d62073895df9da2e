/*
 * Turns download progress messages into UI updates for a BulletinFileDownLoad screen. Each message
 * carries the bytes loaded and a percentage: the percentage sets the progress bar, and the bytes
 * feed a label made of the download string and the loaded-of-total text in parentheses.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

class BulletinProgressHandler extends Handler {
    final BulletinFileDownLoad activity;

    BulletinProgressHandler(BulletinFileDownLoad activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      long hasLoadedSize = msg.getData().getLong("key_progress_bytes");
      int progress = msg.getData().getInt("key_progress");
      Logger.iForIm("HW_FILE7 mProgressHandler bytes = " + hasLoadedSize);
      Logger.iForIm("HW_FILE7 mProgressHandler progress = " + progress);
      StringBuffer strSize = new StringBuffer();
      strSize.append(activity.getString(R.string.download)).append("(");
      // The total is read from the activity's fileSize field on every message, so the label
      // follows whatever size the activity currently holds.
      String process = ScheduleTextUtils.getTextProcess(hasLoadedSize, activity.fileSize);
      activity.progressBar.setProgress(progress);
      strSize.append(process).append(")");
      activity.progressText.setText(strSize.toString());
    }
  }
