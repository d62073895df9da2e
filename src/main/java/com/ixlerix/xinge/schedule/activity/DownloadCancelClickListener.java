/*
 * Dismisses the download prompt and clears the activity's currentDialog field, so it no longer
 * points at a dismissed dialog.
 */
package com.ixlerix.xinge.schedule.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DownloadCancelClickListener implements OnClickListener {
    final Dialog dialog;
    final DownloadFileActivity activity;

    DownloadCancelClickListener(DownloadFileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        activity.currentDialog = null;
    }
}
