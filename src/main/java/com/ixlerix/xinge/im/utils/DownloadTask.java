/*
 * Prepares a download off the main thread and starts it on the main thread. doInBackground reads
 * the URL key, local path and thread count from its three parameters, reuses or creates the
 * FileDownloader stored under that key, and loads its saved info; onPostExecute records the total
 * and already completed sizes once per key and calls download.
 */
package com.ixlerix.xinge.im.utils;

import android.os.AsyncTask;

import com.ixlerix.xinge.im.utils.download.FileDownloader;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;

class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {

    DownloadTask(final UpdateDownloader outer_) {
        super();
        outer = outer_;
    }

    @Override
    protected LoadInfo doInBackground(final String... params) {
        key = params[0];
        String localfile = params[1];
        int threadCount = Integer.parseInt(params[2]);
        downloader = outer.downloaders.get(key);
        if (downloader == null) {
            downloader = new FileDownloader(key, localfile, threadCount, outer.handler);
            outer.downloaders.put(key, downloader);
        }
        // A downloader already running yields null, so onPostExecute neither touches progress nor
        // starts a second download.
        if (downloader.isdownloading()) {
            return null;
        }
        return downloader.getDownloaderInfors();
    }

    @Override
    protected void onPostExecute(final LoadInfo loadInfo) {
        if (loadInfo != null) {
            // An existing progress entry is kept so a resumed download keeps counting from its
            // earlier completed size.
            if (!outer.downloadProgresses.containsKey(key)) {
                DownloadProgress dp = new DownloadProgress(outer);
                dp.totalSize = loadInfo.getFileSize();
                dp.completedSize = loadInfo.getComplete();
                outer.downloadProgresses.put(key, dp);
            }
            downloader.download();
        }
    }

    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    String key = null;
    FileDownloader downloader = null;

    UpdateDownloader outer;
}
