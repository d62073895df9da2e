/*
 * Describes an image source for the pager: a count, per-position URLs, thumbnails and file ids,
 * and starting downloads with cleanup of the callback.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

public interface ImageDataAdapter {
	//返回图片数量
	public int getImageCount();
	
	//返回图片url或者文件本地路径
	public String getImageUrlByPos(int postion);
	
	//下载图片的接口方法
	public void downloadImage(int index,OnImageDownloadListener listener);
	
	/**
	 * Releases whatever callback downloadImage registered.
	 */
	public void unRegisterCallback();
	
	public String getThmubUri(int position);
	
	public boolean imageIsFromLocal(int position);
	
	public String getDownloadFileId(int postion);
}
