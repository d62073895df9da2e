/*
 * OK button of the forced-upgrade dialog. It closes the factory's current dialog and starts a
 * background download of the update URL through UpdateDownloader.
 */
package com.ixlerix.xinge.common.dialog;

import android.content.Context;
import android.view.View;

import com.ixlerix.xinge.im.utils.UpdateDownloader;
import com.ixlerix.xinge.model.VersionInfo;

class DownloadUpdateClickListener implements View.OnClickListener {
    final DialogFactory factory;
    final Context context;
    final VersionInfo versionInfo;

    DownloadUpdateClickListener(DialogFactory factory, Context context, VersionInfo versionInfo) {
        this.factory = factory;
        this.context = context;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onClick(View v) {
        factory.dialog.dismiss();
        // The file name is built from the version, so version 3.2 saves as XinGe_3.2.apk; the
        // VersionInfo is passed along as well.
        UpdateDownloader.getInstance()
                .downFileOnBackgroud(context,
                        versionInfo.getUpdate_url(),
                        "XinGe_" + versionInfo.getVersion() + ".apk",
                        versionInfo);
    }
}
