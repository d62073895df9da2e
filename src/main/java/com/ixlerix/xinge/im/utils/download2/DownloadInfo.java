package com.ixlerix.xinge.im.utils.download2;

/**
 * One thread's part of a ranged download as DownloadInfoDao stores it: the byte range (both ends
 * inclusive), how many of its bytes are saved, and the url.
 */
public class DownloadInfo {
    private int threadId;
    private int startPos;
    private int endPos;
    private int compeleteSize;
    private String url;

    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.compeleteSize = compeleteSize;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getCompeleteSize() {
        return compeleteSize;
    }

    public String getUrl() {
        return url;
    }
}
