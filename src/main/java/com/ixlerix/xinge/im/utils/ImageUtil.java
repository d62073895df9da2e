/*
 * Static helpers that shrink a decoded image to a chat thumbnail using ChatRoomAdapterUtil's size
 * constants, and derive a thumbnail URL from an image URL. Both picHandler variants share the
 * scaling and cropping steps and differ in what they free: picHandler recycles nothing, while
 * picHandlerExceptImageLoader recycles the input and the intermediate scaled bitmap. Neither is
 * synchronized, unlike ChatRoomAdapterUtil.picHandler.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.utils.DensityUtil;

public class ImageUtil {
    /**
     * Scales so the shorter side becomes dip2px of the smaller dimension, then cuts the longer
     * side to dip2px of the bigger one, keeping the top of tall images and the centre of wide
     * ones. The input is never recycled here, so the caller keeps ownership.
     */
    public static Bitmap picHandler(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.d("THUMB_SIZE RECV width = " + width);
        Logger.d("THUMB_SIZE RECV height = " + height);
        Bitmap newBitmap = null;
        float scaleWidth = 0.0f;
        float scaleHeight = 0.0f;
        if (height >= width) {
            int newWidth = DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newWidth) / width;
        } else {
            int newHeight = DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = ((float) newHeight) / height;
            scaleHeight = ((float) newHeight) / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        if (newBitmap != null && !newBitmap.isRecycled()) {
            newBitmap.recycle();
        }
        newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        // Reassigning newBitmap drops the scaled intermediate without recycling it.
        if (newBitmap.getHeight() > DensityUtil.dip2px(context,
                ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION)) {
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
                    newBitmap.getWidth(),
                    DensityUtil.dip2px(context,
                            ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION));
        } else if (newBitmap.getWidth() > DensityUtil.dip2px(context,
                ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION)) {
            // Left edge of a centred crop; a width of 720 with a 320-pixel crop gives x = 360 -
            // 160 = 200.
            int x = newBitmap.getWidth()
                    / 2
                    - (DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION) / 2);
            newBitmap = Bitmap.createBitmap(newBitmap, x, 0,
                    DensityUtil.dip2px(context,
                            ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION),
                    newBitmap.getHeight());
        }

        return newBitmap;
    }

    /**
     * Same result as picHandler, but the input is recycled whenever a new bitmap is created, so
     * callers must not use it afterwards.
     */
    public static Bitmap picHandlerExceptImageLoader(Context context,
                                                     Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.d("THUMB_SIZE RECV width = " + width);
        Logger.d("THUMB_SIZE RECV height = " + height);
        float scaleWidth = 0.0f;
        float scaleHeight = 0.0f;
        if (height >= width) {
            int newWidth = DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newWidth) / width;
        } else {
            int newHeight = DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_SMALLER_DIMENSION);
            scaleWidth = ((float) newHeight) / height;
            scaleHeight = ((float) newHeight) / height;
        }


        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        // createBitmap can return the source itself when the transform changes nothing; recycling
        // it then would free the result.
        if (tempBitmap != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        Bitmap bitmapTemp = null;
        if (tempBitmap.getHeight() > DensityUtil.dip2px(context,
                ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION)) {
            bitmapTemp = Bitmap.createBitmap(tempBitmap, 0, 0,
                    tempBitmap.getWidth(),
                    DensityUtil.dip2px(context,
                            ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION));
        } else if (tempBitmap.getWidth() > DensityUtil.dip2px(context,
                ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION)) {
            int x = tempBitmap.getWidth()
                    / 2
                    - (DensityUtil.dip2px(context,
                    ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION) / 2);
            bitmapTemp = Bitmap.createBitmap(tempBitmap, x, 0,
                    DensityUtil.dip2px(context,
                            ChatRoomAdapterUtil.THUMBNAIL_BIGGER_DIMENSION),
                    tempBitmap.getHeight());
        }

        // The crop replaces the scaled bitmap whenever a distinct cropped bitmap was made.
        if (bitmapTemp != null
                && bitmapTemp != tempBitmap) {
            tempBitmap.recycle();
            tempBitmap = bitmapTemp;
        }

        return tempBitmap;
    }

    /**
     * Inserts "_thumb" before the last dot, so "photos/a.jpg" becomes "photos/a_thumb.jpg".
     * Returns "" for null or empty input, no dot, or a last dot at index 0. The last dot anywhere
     * counts, so "dir.v2/photo" becomes "dir_thumb.v2/photo".
     */
    public static String parseImageThumbUrl(String url) {
        StringBuffer sb = new StringBuffer();
        if (!Strings.isNullOrEmpty(url)) {
            int pos = url.lastIndexOf(".");
            if (pos > 0) {
                String sub1 = url.substring(0, pos) + "_thumb";
                String sub2 = url.substring(pos, url.length());
                sb.append(sub1);
                sb.append(sub2);
            }
        }
        return sb.toString();
    }
}
