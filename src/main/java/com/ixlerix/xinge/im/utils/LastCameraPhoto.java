/*
 * Finds the newest image in external media storage and offers it as a just-taken camera photo.
 * GetLastCameraUri queries images newest first and records the first row's id in lastPicId. It
 * returns that row's file path only if the image was added within the last 30 seconds and is not
 * already in ChatState.selectedFiles; otherwise it returns an empty string. GetLastCameraThumb
 * loads a mini thumbnail for that id, so it must be called after GetLastCameraUri on the same
 * instance.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.chatstate.ChatState;

public class LastCameraPhoto {

	private static final String[] cameraProjection = {
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_ADDED };
	/**
	 * GetLastCameraUri sets this even when the path is rejected. A value of 0 means no image was
	 * found, and GetLastCameraThumb then returns null.
	 */
	int lastPicId = 0;

	public String GetLastCameraUri(Context ctx) {

		String result = "";
		Cursor mImageCursor = MediaStore.Images.Media.query(
				ctx.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				cameraProjection, "1=1", MediaStore.Images.ImageColumns.DATE_ADDED+" desc");

		long timespan = 0;
		if (mImageCursor != null && mImageCursor.moveToFirst()) {
			lastPicId = mImageCursor.getInt(1);// picid
			result = mImageCursor.getString(3);// uri
			timespan = mImageCursor.getLong(4);// s
		}

		if (mImageCursor != null) {
			mImageCursor.close();
		}
		Logger.iForIm(" GetLastCameraUri picid:"+lastPicId+" uri:"+result+" datetime:"+timespan+" "+System.currentTimeMillis());

		if (timespan > 0) {
			// DATE_ADDED is in seconds, so it is scaled to milliseconds. e.g. an image added 10 s
			// ago gives 10000 and is kept, while one added 40 s ago gives 40000 and is rejected.
			long difftime = System.currentTimeMillis() - timespan * 1000;
			Logger.iForIm("difftime:"+difftime);
			
			if (difftime <= 0) {
				return "";
			}
			if (difftime > 1000 * 30) {
				return "";
			}
			if (ChatState.selectedFiles != null
					&& ChatState.selectedFiles.contains(result)) {
				return "";
			}
		} else {
			return "";
		}

		return result;
	}

	public Bitmap GetLastCameraThumb(Context ctx) {
		Bitmap mbitmap = null;
		if (lastPicId != 0) {
			mbitmap = MediaStore.Images.Thumbnails.getThumbnail(
					ctx.getContentResolver(), lastPicId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		}
		return mbitmap;
	}

}
