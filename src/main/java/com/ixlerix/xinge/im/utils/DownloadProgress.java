/*
 * Holds the byte counts for one download URL; DownloadProgressHandler adds to completedSize until
 * it equals totalSize.
 */
package com.ixlerix.xinge.im.utils;

class DownloadProgress {

    /**
     * @param outer_ UpdateDownloader
     */
    DownloadProgress(final UpdateDownloader outer_) {
        super();
        outer = outer_;
    }

    public int totalSize;
    public int completedSize;

    UpdateDownloader outer;
}
