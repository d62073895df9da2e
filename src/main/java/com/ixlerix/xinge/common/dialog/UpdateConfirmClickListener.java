/*
 * Download button of the optional update dialog. It closes the dialog showUpdateDialog assigned to
 * it. Then, depending on the flag it was built with, it either downloads the update in the
 * background under a versioned APK name or passes the update URL to UpdateDownloader.installApp.
 */
package com.ixlerix.xinge.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.model.VersionInfo;

class UpdateConfirmClickListener implements View.OnClickListener {

    final boolean backgroundDownload;
    final Context context;
    final VersionInfo versionInfo;
    /**
     * Assigned by showUpdateDialog after createDialog. onClick dismisses it, so it must be set
     * before the dialog is shown.
     */
    Dialog dialog;

    UpdateConfirmClickListener(boolean backgroundDownload, Context context, VersionInfo versionInfo) {
        this.backgroundDownload = backgroundDownload;
        this.context = context;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Example: backgroundDownload true with version 3.2 downloads to XinGe_3.2.apk, while
        // false logs the URL and calls installApp with it instead.
        if (backgroundDownload) {
            UpdateDownloader.getInstance().downFileOnBackgroud(context, versionInfo.getUpdate_url(), "XinGe_" + versionInfo.getVersion() + ".apk",
                    versionInfo);
        } else {
            Logger.iForCommon("HW_UPDATE_APP versionUpgrade.getUpdate_url() = " + versionInfo.getUpdate_url());
            UpdateDownloader.getInstance().installApp(context, versionInfo.getUpdate_url());
        }
    }
}
