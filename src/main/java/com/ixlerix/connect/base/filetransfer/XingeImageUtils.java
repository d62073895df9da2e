/*
 * Compresses bitmaps to bytes under an optional size cap, Base64-encodes them, and strips _big or
 * _small from names.
 */
package com.ixlerix.connect.base.filetransfer;

import android.graphics.Bitmap;

import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;

import org.jivesoftware.smack.util.Base64;

public class XingeImageUtils {
    public XingeImageUtils() {
    }

    /**
     * Replaces every occurrence, so a_big.jpg becomes a.jpg.
     */
    public static String big2nromal(String BigStr) {
        String NormalStr = BigStr.replace("_big", "");
        return NormalStr;
    }

    /**
     * A limit of 0 means one pass at quality 100. Otherwise quality runs 100, 60, 36, 21, because
     * the int is cut after each multiplication by 0.6. It stops when the data fits or after four
     * passes, and the last result is returned even if it is still too big.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxSizeKB, Bitmap.CompressFormat format) {
        Preconditions.checkNotNull(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;

        int maxSize = maxSizeKB * 1024;
        if (maxSize != 0) {
            // lower the quality until the data fits, at most four tries
            int loop = 0;
            do {
                baos.reset();
                bitmap.compress(format, quality, baos);
                ++loop;
                quality *= 0.6;
            } while (baos.size() > maxSize && loop < 4);
        } else {
            bitmap.compress(format, 100, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Compresses at full quality with no size limit, then Base64-encodes the bytes.
     */
    public static String endcodeBitmapToBytes(Bitmap bitmap, int w, Bitmap.CompressFormat format) {
        Preconditions.checkNotNull(bitmap);
        byte bts[] = bitmapToBytes(bitmap, 0, format);
        String dataBuffer = Base64.encodeBytes(bts);

        return dataBuffer;
    }

    public static String small2normal(String SmallStr) {
        String NormalStr = SmallStr.replace("_small", "");
        return NormalStr;
    }
}
