/*
 * Callbacks a data source uses to report image loading start, progress, failure and completion.
 * Each one carries the file hash so the receiver can match the event to its image, and failures
 * also carry a numeric error code.
 */
package com.ixlerix.xinge.schedule.ShowImagePagerView;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface OnImageDownloadListener {
    public void onLoadingStarted(String imageUri, View view, String hashvalue);
    public void onLoadingFailed(String imageUri, View view, FailReason failReason, String hashvalue, int error);
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, String hashvalue, String filename);
    public void onProgressUpdate(String imageUri, View view, int current, int total, String hashvalue);

}
