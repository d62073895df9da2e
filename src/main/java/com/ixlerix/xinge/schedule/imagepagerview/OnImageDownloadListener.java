/*
 * Receives per-image download events, with md5 identifying the file. The adapters here pass the
 * transfer hash as md5 and null for the view and the bitmap.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface OnImageDownloadListener {
	void onLoadingStarted(String imageUri, View view,String md5);
	void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage,String md5,String filePath);
	void onLoadingFailed(String imageUri, View view,
			FailReason failReason,String md5,int error);
	
	/**
	 * The adapters here pass a whole-number percentage as current and 0 as total.
	 */
	void onProgressUpdate(String imageUri, View view,int current,int total,String md5);
}
