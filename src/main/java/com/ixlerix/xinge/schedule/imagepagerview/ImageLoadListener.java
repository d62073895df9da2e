/*
 * Defines the callbacks through which image sources and page views report one image load: start,
 * progress, completion with the bitmap and stored path, and failure with an error code.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
	void onLoadingStarted(String imageUri, View view, String fileId);

	void onLoadingFailed(String imageUri, View view, String failReason, int errorcode);

	/**
	 * 
	 * @param imageUri
	 *            代表文件的绝对路径
	 * @param view
	 * @param loadedImage
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, String fileId, String storedPath);

	void onProgressUpdate(String s, View view, int current, int total, String fileId);
}
