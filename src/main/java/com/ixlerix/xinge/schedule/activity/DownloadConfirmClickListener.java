/*
 * Dismisses the download prompt, clears currentDialog as the cancel listener does, and then starts
 * the download through startDownload.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DownloadConfirmClickListener implements OnClickListener {
    final Dialog dialog;
    final DownloadFileActivity activity;

    DownloadConfirmClickListener(DownloadFileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        activity.currentDialog = null;
        activity.startDownload();
    }
}
