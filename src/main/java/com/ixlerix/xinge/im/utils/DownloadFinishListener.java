/*
 * Registered with XingeAboutActivity by downFileOnBackgroud; when finishDownLoad is called it runs
 * PauseDownLoad, which pauses the current URL's downloader and cancels the notification.
 */
package com.ixlerix.xinge.im.utils;

import com.ixlerix.xinge.setting.activity.DownloadFinishCallback;

class DownloadFinishListener implements DownloadFinishCallback {

    /**
     * @param outer_ UpdateDownloader
     */
    DownloadFinishListener(final UpdateDownloader outer_) {
        outer = outer_;
    }

    @Override
    public void finishDownLoad() {
        outer.PauseDownLoad();
    }

    UpdateDownloader outer;
}
