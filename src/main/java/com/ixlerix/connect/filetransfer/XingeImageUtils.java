package com.ixlerix.connect.filetransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.google.common.base.Preconditions;
import com.ixlerix.connect.base.util.Logger;

import java.io.ByteArrayOutputStream;

import org.jivesoftware.smack.util.Base64;

/**
 * All the utils for image.
 */
public class XingeImageUtils {

  /**
   * 
   * scale the bitmap using the fixed width and height
   * 
   * @param bitmap The bitmap should be scaled
   * @param maxLength the max width and height
   * @param minLength the min width and height, when the real value is smaller than the max, it's used as the value to resize
   * @param scaleType read the java doc of {@link ThumbnailUtils} #extractThumbnail
   * @return The bitmap which already scaled
   */
  public static Bitmap createScaledImage(final Bitmap bitmap, final int maxLength,
      final int minLength, int scaleType) {

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    int targetedWidth = width;
    int targetedHeight = height;

    // Returns null only when both sides are 0 or less; a bitmap with just one positive side is
    // still passed on.
    if (width > 0 || height > 0) {
      // Only a bitmap with a side over maxLength is resized. The longer side gets maxLength and
      // the shorter gets minLength, so 2000x1000 with 480/320 becomes 480x320. A square gets
      // maxLength on both sides. Smaller bitmaps keep their own size.
      if (width > maxLength || height > maxLength) {
        // resize
        if (width > height) {
          targetedWidth = maxLength;
          targetedHeight = minLength;
        }
        else if (width < height) {
          targetedWidth = minLength;
          targetedHeight = maxLength;
        }
        else {
          targetedWidth = maxLength;
          targetedHeight = maxLength;
        }

      }
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inScaled = false;

      return ThumbnailUtils.extractThumbnail(bitmap, targetedWidth, targetedHeight, scaleType);
    }
    else {
      Logger.e("width and height shoudl > 0");
      return null;
    }

  }

  public static byte[] bitmapToBytes(final Bitmap bitmap, final int maxSize,
      final Bitmap.CompressFormat format) {
    Preconditions.checkNotNull(bitmap);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int percent = 100;

    final int MAX_SCALE_TIMES = 4;

    // maxSize is in KB. 0 means a single compression at quality 100 with no size limit.
    int size = maxSize * 1024;
    Logger.d("HW_BITMAP maxSize = " + size);
    if (size != 0) {
      int loop = 0;
      do {
        baos.reset();
        bitmap.compress(format, percent, baos);
        // The compound assignment truncates back to int, so quality runs 100, 60, 36, 21.
        percent *= 0.6;
        loop++;
        Logger.d("HW_BITMAP baos.size() = " + baos.size());
      } while (baos.size() > size && loop < MAX_SCALE_TIMES);
    }
    else {
      bitmap.compress(format, percent, baos);
    }
    Logger.d("HW_BITMAP Final baos.size() = " + baos.size());
    byte[] bytes = baos.toByteArray();

    return bytes;

  }

  public static String endcodeBitmapToBytes(final Bitmap bitmap, final int quality,
      final Bitmap.CompressFormat format) {
    Preconditions.checkNotNull(bitmap);
    Logger.d("HW_BITMAP endcodeBitmapToBytes ------------ ");
    // One pass at the given quality.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(format, quality, baos);
    byte[] rawData = baos.toByteArray();
    return Base64.encodeBytes(rawData);
  }
}
