/*
 * Decodes, rotates, scales and saves bitmaps, and maps file extensions to icon drawables.
 * Thumbnails flow from decodeBitmap, a reduced RGB_565 decode followed by scaling, into
 * saveLocalImage, which writes JPEG bytes into a directory; creatThumbIcon chains the two into the
 * thumbnail directory. getThumBitmap pairs loading with EXIF rotation. getMineTypeImageId picks
 * one of two ten-entry icon sets by extension, and the Bitmap variants decode that resource.
 */
package com.ixlerix.xinge.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.schedule.AffairDownloadPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageUtils {
	/**
	 * Rotates by the file's EXIF orientation, 90, 180 or 270 degrees; a missing tag reads as 0
	 * and, like the flip values, leaves the bitmap as is. On IOException the input comes back
	 * unchanged. A rotated result is a new bitmap, and the input is not recycled here.
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, String path) {

		int width = bm.getWidth();
		int height = bm.getHeight();

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			int rotate = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
			Logger.iForCommon("ORIENTATION rotate:" + rotate);
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;

	}

	/**
	 * Writes a 100x100 thumbnail named tmpPath only when no such file exists, so an existing
	 * thumbnail is kept, not refreshed; the decoded bitmap is recycled either way.
	 */
	public static void creatThumbIcon(String preSource, String tmpPath) {
		Bitmap cutPhoto = ImageUtils.decodeBitmap(preSource, 100, 100);

		if (cutPhoto != null) {
			File pathFile = new File(AffairDownloadPaths.thumbnailsDir);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			File files = new File(pathFile.getAbsolutePath(), tmpPath);
			if (!files.exists())
				ImageUtils.saveLocalImage(cutPhoto, 0, pathFile, tmpPath);
			if (cutPhoto != null && !cutPhoto.isRecycled()) {
				cutPhoto.recycle();
			}
		}
	}

	public static Bitmap decodeBitmap(String path, int width, int height) {
		// Stays null for a null or empty path, or a file BitmapFactory cannot decode.
		Bitmap bitmap = null;
		if (!StringUtils.isNullOrEmpty(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 4 keeps every fourth pixel in each direction, e.g. 4000x3000 decodes as
			// 1000x750, at 2 bytes per pixel with no alpha, before scaling.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap temp = BitmapFactory.decodeFile(path, options);
			if (temp != null) {
				bitmap = Utils.createScaledImage(temp, width, height, 0);
			}
		}
		return bitmap;
	}

	public static String genFileName() {
		Date mDate = new Date();
		// SSSS pads milliseconds to four digits, e.g. 7 ms gives 0007, making names 18 digits
		// long.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		return format.format(mDate);
	}

	public static Bitmap getDownLoadMineTypeImage(Context context, String path, boolean isPulic) {
		int resourceId = getMineTypeImageId(context, path, isPulic);
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	public static Bitmap getMineTypeImage(Context context, String path) {
		return getDownLoadMineTypeImage(context, path, false);
	}

	public static int getMineTypeImageId(Context context, String path) {
		return getMineTypeImageId(context, path, false);
	}

	/**
	 * path is matched whole against keys like ".pdf", so it must be just the dot-prefixed
	 * extension: ".PDF" lowercases to ".pdf" and gets index 3, while "a.pdf" gets the unknown icon
	 * at index 8.
	 */
	public static int getMineTypeImageId(Context context, String path, boolean isPublic) {
		HashMap<String, Integer> mMap = new HashMap<String, Integer>();
		int[] mImageIds;
		if (isPublic) {
			// Both arrays share one order, which the map below indexes: 0 doc, 1 excel, 2 ppt, 3
			// pdf, 4 txt, 5 music, 6 rar, 7 picture, 8 unknow, 9 zip.
			mImageIds = new int[] { R.drawable.chat_doc, R.drawable.chat_excel, R.drawable.chat_ppt, R.drawable.chat_pdf,
					R.drawable.chat_txt, R.drawable.chat_music, R.drawable.chat_rar, R.drawable.chat_picture,
					R.drawable.chat_unknow, R.drawable.chat_zip };
		} else {
			mImageIds = new int[] { R.drawable.file_view_no_thumb_doc, R.drawable.file_view_no_thumb_excel,
					R.drawable.file_view_no_thumb_ppt, R.drawable.file_view_no_thumb_pdf,
					R.drawable.file_view_no_thumb_txt, R.drawable.file_view_no_thumb_music,
					R.drawable.file_view_no_thumb_rar, R.drawable.file_view_no_thumb_picture,
					R.drawable.file_view_no_thumb_unknow, R.drawable.file_view_no_thumb_zip };
		}
		mMap.put(".xls", mImageIds[1]);
		mMap.put(".xlsx", mImageIds[1]);

		mMap.put(".wps", mImageIds[0]);
		mMap.put(".doc", mImageIds[0]);
		mMap.put(".docx", mImageIds[0]);

		mMap.put(".txt", mImageIds[4]);
		mMap.put(".pdf", mImageIds[3]);
		mMap.put(".ppt", mImageIds[2]);
		mMap.put(".pptx", mImageIds[2]);

		mMap.put(".mp3", mImageIds[5]);
		mMap.put(".wav", mImageIds[5]);
		mMap.put(".wma", mImageIds[5]);
		mMap.put(".ogg", mImageIds[5]);
		mMap.put(".ape", mImageIds[5]);
		mMap.put(".aac", mImageIds[5]);

		mMap.put(".zip", mImageIds[9]);
		mMap.put(".rar", mImageIds[6]);

		mMap.put(".jpeg", mImageIds[7]);
		mMap.put(".jpg", mImageIds[7]);
		mMap.put(".bmp", mImageIds[7]);
		mMap.put(".png", mImageIds[7]);
		mMap.put(".gif", mImageIds[7]);
		mMap.put(".wbmp", mImageIds[7]);
		if (!StringUtils.isNullOrEmpty(path) && mMap.containsKey(path.toLowerCase())) {
			return mMap.get(path.toLowerCase());
		}
		return mImageIds[8];
	}

	public static Bitmap getThumBitmap(String path, int width, int height) {
		Bitmap itemSource = Utils.getBitmap(path, width, height);
		if (itemSource != null) {
			itemSource = adjustPhotoRotation(itemSource, path);
		}
		return itemSource;
	}

	/**
	 * Same six extensions as the picture entries above; extension must be non-null and
	 * dot-prefixed, and case is ignored.
	 */
	public static boolean isImages(String extension) {
		ArrayList<String> imageType = new ArrayList<String>();
		imageType.add(".jpeg");
		imageType.add(".jpg");
		imageType.add(".bmp");
		imageType.add(".png");
		imageType.add(".gif");
		imageType.add(".wbmp");
		return imageType.contains(extension.toLowerCase());
	}

	/**
	 * Both sides are scaled by the width ratio, then the result is center-cropped to width x
	 * height. For example, a 1000-wide source with width 200 scales by 0.2.
	 */
	public static Bitmap picHandler(Bitmap bitmap, int width, int height) {
		float scalledWidth = ((float) width) / (float) bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scalledWidth, scalledWidth);
		Bitmap scalledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		Bitmap result = ThumbnailUtils.extractThumbnail(scalledBitmap, width, height);
		return result;
	}

	public static File saveLocalImage(Bitmap bitmap, int degree, File imageDir) {
		return saveLocalImage(bitmap, degree, imageDir, null);
	}

	/**
	 * A null or empty filePath gets a genFileName timestamp plus ".jpeg".
	 */
	public static File saveLocalImage(Bitmap bitmap, int degree, File imageDir, String filePath) {

		File resultFile = null;

		if (StringUtils.isNullOrEmpty(filePath)) {
			filePath = genFileName() + ".jpeg";
		}

		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		try {

			byte[] data = XingeImageUtils.bitmapToBytes(bitmap, degree, Bitmap.CompressFormat.JPEG);

			resultFile = new File(imageDir.getAbsoluteFile(), filePath);
			// createNewFile leaves an existing file alone, but the FileOutputStream below
			// truncates it, so a same-named file is overwritten.
			resultFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(resultFile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}

			Logger.iForCommon("Saved file to:" + resultFile.getAbsolutePath());

		} catch (FileNotFoundException e) {
			Logger.e(e.getMessage(), e);
			resultFile = new File(imageDir.getAbsoluteFile(), filePath);
		} catch (IOException e) {
			Logger.e(e.getMessage(), e);
			resultFile = new File(imageDir.getAbsoluteFile(), filePath);
		}
		return resultFile;
	}

}
