package com.ixlerix.xinge.im.utils.download;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.download.db.DownloadInfoDao;
import com.ixlerix.xinge.im.utils.download2.DownloadInfo;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one url into savePath in threadCount byte ranges, one RangeDownloadThread each. The
 * parts are kept in DownloadInfoDao so a paused download resumes where its file ends. Each thread
 * sends the handler message 1 with the url in obj and the chunk length in arg1.
 */
public class FileDownloader {
    static final int INIT = 1;
    static final int DOWNLOADING = 2;
    static final int PAUSE = 3;

    private final String url;
    final String savePath;
    private final int threadCount;
    final Handler handler;
    volatile int state = INIT;
    private List<DownloadInfo> infos;

    public FileDownloader(String url, String savePath, int threadCount, Context context, Handler handler) {
        this.url = url;
        this.savePath = savePath;
        this.threadCount = threadCount;
        this.handler = handler;
    }

    public FileDownloader(String url, String savePath, int threadCount, Handler handler) {
        this(url, savePath, threadCount, null, handler);
    }

    public boolean isdownloading() {
        return state == DOWNLOADING;
    }

    /**
     * First time: asks the server for the size, creates the file and stores the parts; null when the
     * size cannot be had, so nothing is stored or started. Later: reads the stored part back,
     * counting what the file on disk already holds.
     */
    public LoadInfo getDownloaderInfors() {
        if (DownloadInfoDao.getInstance().isHasInfors(url)) {
            int fileSize = init();
            if (fileSize <= 0) {
                return null;
            }
            int range = fileSize / threadCount;
            infos = new ArrayList<DownloadInfo>();
            for (int i = 0; i < threadCount - 1; i++) {
                infos.add(new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, url));
            }
            infos.add(new DownloadInfo(threadCount - 1, (threadCount - 1) * range, fileSize - 1, 0, url));
            DownloadInfoDao.getInstance().saveInfos(infos);
            return new LoadInfo(fileSize, 0, url);
        }
        infos = DownloadInfoDao.getInstance().getDownLoadXGAPKInfos(url, savePath);
        int size = 0;
        int complete = 0;
        for (DownloadInfo info : infos) {
            complete += info.getCompeleteSize();
            size += info.getEndPos() - info.getStartPos() + 1;
        }
        return new LoadInfo(size, complete, url);
    }

    private int init() {
        int fileSize = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            fileSize = conn.getContentLength();
            File file = new File(savePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.iForIm("FileDownloader init: " + e);
            fileSize = 0;
        }
        return fileSize;
    }

    /** Starts one thread per part; does nothing while already downloading. */
    public void download() {
        if (infos == null || state == DOWNLOADING) {
            return;
        }
        state = DOWNLOADING;
        for (DownloadInfo info : infos) {
            new RangeDownloadThread(this, info.getThreadId(), info.getStartPos(), info.getEndPos(),
                    info.getCompeleteSize(), info.getUrl()).start();
        }
    }

    public void delete(String url) {
        DownloadInfoDao.getInstance().delete(url);
    }

    /** The threads stop after their current chunk. */
    public void pause() {
        state = PAUSE;
    }

    public void reset() {
        state = INIT;
    }

    public int getDWState() {
        return state;
    }
}
