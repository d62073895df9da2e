/*
 * Finds the image most recently added to external media storage. It returns that image's file path
 * only if the image was added within the last 30 seconds and the path is not in the shared
 * ImConstant.popPicUsedIDList; otherwise it returns an empty string. GetLastCameraUri stores the
 * image's id in picID, and GetLastCameraThumb reads it, so GetLastCameraThumb returns null until a
 * query has found a row.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.constant.ImConstant;

public class LastPhotoUtils {

	/**
	 * Rows are read by position, so indexes 1, 3 and 4 depend on this order: _ID, DATA,
	 * DATE_ADDED.
	 */
	private static final String[] STORE_IMAGES=
		 {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED
		 };
	private static final int SHOWTIME = 30; // 秒
	int picID = 0;

	public LastPhotoUtils() {

	}

	public String GetLastCameraUri(Context ctx){
		// Sorting newest first makes the first row the latest image.
		Cursor cursor = MediaStore.Images.Media.query(ctx.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "1=1", MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

		String uri = "";
		long datetime = 0l;

		if (cursor != null && cursor.moveToFirst()) {

			//用图片显示
			picID = cursor.getInt(1);

			//用图片路径给面板显示
			uri = cursor.getString(3);

			datetime = cursor.getLong(4);
		}

		if(cursor != null){
	      cursor.close();
		}
		Logger.iForIm(" GetLastCameraUri picid:"+ picID+" uri:"+uri+" datetime:"+datetime+" "+(System.currentTimeMillis()));

		if (datetime > 0) {

			// DATE_ADDED is in seconds, so it is scaled to milliseconds; an image added 10 s ago
			// gives a diff of 10000, under 30000, so it is kept.
			long diff = (System.currentTimeMillis())-(datetime*1000);
			Logger.iForIm("difftime:"+diff);
			// A zero or negative diff means the timestamp is not in the past, so no path is
			// returned.
			if(diff<=0){
				uri = "";
			}else if(diff>(SHOWTIME*1000)){
				uri = "";
			}else { // 未超过30s
				// The image path is checked against the shared list.
				if(ImConstant.popPicUsedIDList!=null&&ImConstant.popPicUsedIDList.contains(uri)){
					uri = "";
				}
			}

		}else{
			uri = "";
		}
		return uri;
	}

	public Bitmap GetLastCameraThumb(Context ctx){
		 if(picID == 0){
		    return null;
		 }else{
		     //MICRO_KIND: 96 x 96
		     //MINI_KIND: 512 x 384
		     Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail (ctx.getContentResolver() ,picID, MediaStore.Images.Thumbnails.MINI_KIND,null);
		     return thumb;
		 }
	}
}
