package com.ixlerix.xinge.im.utils;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {

    /**
     * @Description: 显示下载进度
     * @param i
     *            下载进度（百分比）
     * @param size
     *            已下载大小
     * @param realSize
     *            文件总大小
     */
    public void ShowLoadingValue(int i, int size, long realSize);

}
