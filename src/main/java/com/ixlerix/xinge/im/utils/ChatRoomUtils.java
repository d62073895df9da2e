/*
 * Finds the newest image in the shared media store and offers its path only if it was added within
 * the last 30 seconds and is not in ImConstant.popPicUsedIDList. GetLastCameraThumb reads picID
 * set here, so GetLastCameraUri must run first.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.constant.ImConstant;

/**
 * 处理聊天室里的一些辅助方法
 *
 */
public class ChatRoomUtils {

    private static final int SHOWTIME = 30;
    /**
     * Kept even when the URI is rejected, and left unchanged when the query returns no rows.
     */
    int picID = 0;

    public String GetLastCameraUri(Context context) {
        String uri = "";
        long datetime = 0;
        Cursor cursor = Images.Media.query(context.getContentResolver(),
                Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "1=1",
                Images.Media.DATE_ADDED + " desc");
        if (cursor != null && cursor.moveToFirst()) {
            // Indices follow STORE_IMAGES: 1 is _ID, 3 is DATA, 4 is DATE_ADDED.
            picID = cursor.getInt(1);
            uri = cursor.getString(3);
            datetime = cursor.getLong(4);
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.d("ChatRoomUtils GetLastCameraUri picid:" + picID + " uri:" + uri + " datetime:" + datetime
                + " " + System.currentTimeMillis());
        // date_added 以秒为单位
        if (datetime > 0) {
            // DATE_ADDED is in seconds, the clock in milliseconds; a 20,000 ms gap is kept, 45,000
            // ms exceeds 30,000 and is dropped, as is zero or less.
            long difftime = System.currentTimeMillis() - datetime * 1000;
            Logger.d("difftime:" + difftime);
            if (difftime <= 0) {
                uri = "";
            } else if (difftime > SHOWTIME * 1000) {
                uri = "";
            } else if (ImConstant.popPicUsedIDList != null
                    && ImConstant.popPicUsedIDList.contains(uri)) {
                uri = "";
            }
        } else {
            uri = "";
        }
        return uri;
    }

    private static final String[] STORE_IMAGES = {
            Images.Media.DISPLAY_NAME,
            Images.Media._ID,
            Images.Media.BUCKET_DISPLAY_NAME,
            Images.Media.DATA,
            Images.Media.DATE_ADDED
    };

    public Bitmap GetLastCameraThumb(Context context) {
        Bitmap bitmap = null;
        // Zero means no image has been found yet.
        if (picID != 0) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), picID,
                    Images.Thumbnails.MINI_KIND, null);
        }
        return bitmap;
    }

}
