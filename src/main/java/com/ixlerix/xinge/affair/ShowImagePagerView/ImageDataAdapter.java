package com.ixlerix.xinge.affair.ShowImagePagerView;

/**
 * image data
 */
public interface ImageDataAdapter {
    /**
     * The other methods take positions from 0 to getImageCount() - 1.
     */
    int getImageCount();
    /**
     *Get image url by position
     */
    String getImageUrlByPos(int positon);
    /**
     *@param index img index of list
     *@param listener 
     *call listener when have update 
     */
    void downloadImage(int index,OnImageDownloadListener listener);
    boolean imageIsFromLocal(int position);
    /**
     * Releases whatever callback downloadImage registered.
     */
    void unRegisterCallback();
    String getThmubUri(int position);
    String getDownloadFileId(int postion);
}
