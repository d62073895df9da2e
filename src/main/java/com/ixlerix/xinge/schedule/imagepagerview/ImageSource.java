package com.ixlerix.xinge.schedule.imagepagerview;

/**
 * Supplies images to ShowImagePagerView by page position, from 0 to getImageCount()-1.
 */
public interface ImageSource {
	/**
	 * 
	 * @param position
	 *            下载第多少张图片附件
	 * @param listener
	 */
	public void downloadImage(int position, ImageLoadListener listener);

	/**
	 * Id carried by later download callbacks, used to find the page again.
	 */
	public String getDownloadFileId(int position);

	public int getImageCount();

	public String getImageUrlByPos(int position);

	/**
	 * 用于获取第多少张图片,即用于显示在viewpager上的小图 动态消息首页缩略图.
	 * 
	 * @param position
	 * @return
	 */
	public String getThmubUri(int position);

	/**
	 * 代表paoition是不是本地的文件
	 * 
	 * @param position
	 * @return
	 */
	boolean imageIsFromLocal(int position);

	/**
	 * Called from ShowImagePagerView.clearBitmap.
	 */
	public void unRegisterCallback();

}
