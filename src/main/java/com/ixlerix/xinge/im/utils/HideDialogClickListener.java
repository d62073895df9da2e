/*
 * Hides the update progress dialog while the download keeps going, and turns on the flag that lets
 * DownloadProgressHandler show progress in the notification instead.
 */
package com.ixlerix.xinge.im.utils;

import android.view.View;

class HideDialogClickListener implements View.OnClickListener {

    /**
     * @param outer_ UpdateDownloader
     */
    HideDialogClickListener(final UpdateDownloader outer_) {
        outer = outer_;
    }

    @Override
    public void onClick(final View v) {
        outer.progressDialog.dismiss();
        outer.showNotification = true; // 是否显示升级提示框
    }

    UpdateDownloader outer;
}
