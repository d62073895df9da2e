/*
 * Contract between an image pager and its data source: the count, the URL and thumbnail per
 * position, whether an image is local, its download file id, and starting or stopping downloads
 * that report through OnImageDownloadListener.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

public interface ImageDataAdapter {
    public int getImageCount();

    public String getImageUrlByPos(int position);

    public void downloadImage(int index, OnImageDownloadListener loader);

    public void unRegisterCallback();

    public String getThmubUri(int position);

    public boolean imageIsFromLocal(int position);

    public String getDownloadFileId(int position);
}
