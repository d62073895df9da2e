/*
 * Handles the cancel button of the update progress dialog: it closes the dialog, pauses the
 * current download and clears the forwarding flag, then ends the whole process when the version
 * info is marked critical.
 */
package com.ixlerix.xinge.im.utils;

import android.os.Process;
import android.view.View;

import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.model.VersionInfo;

class CancelUpdateClickListener implements View.OnClickListener {

    /**
     * @param outer_ UpdateDownloader
     * @param updateInfo_ VersionInfo
     */
    CancelUpdateClickListener(final UpdateDownloader outer_, final VersionInfo updateInfo_) {
        outer = outer_;
        updateInfo = updateInfo_;
    }

    @Override
    public void onClick(final View v) {
        outer.progressDialog.dismiss();
        outer.PauseDownLoad();
        ChatState.isForwarding = false;
        if (updateInfo != null) {
            // A non-zero critical value leaves no way to keep running without the update, so
            // cancelling kills this process.
            if (updateInfo.getCritical() != 0) {
                Process.killProcess(Process.myPid());
            }
        }
    }

    UpdateDownloader outer;
    VersionInfo updateInfo;
}
