/*
 * Turns image files and Bitmaps into display-ready images and thumbnails, and picks file-type icon
 * drawables by file extension. All methods are static and keep no state. Decoding downsamples
 * first and hands the result to FileUtil for scaling; getThumBitmap also applies the EXIF
 * orientation through adjustPhotoRotation. creatThumbIcon chains decodeBitmap into saveLocalImage
 * to write a thumbnail into the shared thumbnail cache directory, skipping names already there.
 * Icon lookup builds a fresh extension-to-drawable map on each call from one of two parallel
 * ten-entry arrays, chosen by the download flag.
 */
package com.ixlerix.xinge.schedule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.google.common.base.Strings;
import com.ixlerix.connect.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ContantValue;
import com.ixlerix.xinge.utils.FileUtil;
import com.ixlerix.xinge.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageUtils {
	public static Bitmap decodeBitmap(String dlPath, int width, int height) {
		Bitmap bitmap = null;
		if (!StringUtil.isEmpty(dlPath)){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Fixed subsampling: the decoder keeps every fourth pixel on each side whatever width
			// and height are requested, so a 4000x3000 file decodes to about 1000x750 before
			// scaling.
			opt.inSampleSize = 4;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bmp =  BitmapFactory.decodeFile(dlPath, opt);
			// Only a successfully decoded bitmap is passed on; an empty path or an undecodable
			// file gives null.
			if (bmp != null){
				bitmap = FileUtil.createScaledImage(bmp, width, height, 0);
			}
		}
		return bitmap;
	}

	public static Bitmap getThumBitmap(String realPath, int w, int h){
		Bitmap bitMap = FileUtil.getBitmap(realPath, w, h);
		if (bitMap != null){
			// Rotation runs after FileUtil's resize, so the EXIF data is read again from realPath,
			// because a Bitmap carries none.
			bitMap = adjustPhotoRotation(bitMap, realPath);
		}

		return bitMap;
	}

	public static Bitmap adjustPhotoRotation(Bitmap bm, String imagepath)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        try {
			ExifInterface exifInterface = new ExifInterface(imagepath);
			// A missing tag falls back to ORIENTATION_UNDEFINED, which reaches the default branch
			// and leaves rotate at 0; flip and transpose orientations are also left unrotated.
			int orientation = exifInterface.getAttributeInt(
	                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int rotate = 0;
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:{
					rotate = 90;
				}break;
				case ExifInterface.ORIENTATION_ROTATE_180:{
					rotate = 180;
				}break;
				case ExifInterface.ORIENTATION_ROTATE_270:{
					rotate = 270;
				}break;
				default:
					break;
			}
			Logger.d("ORIENTATION rotate:" + rotate);
			// With zero rotation the input bitmap itself is returned; otherwise a new rotated
			// bitmap comes back and the input is not recycled here.
			if (rotate != 0){
				Matrix mat = new Matrix();
				mat.postRotate(rotate);
				Bitmap bmNew = Bitmap.createBitmap(bm, 0, 0, width, height, mat, true);
		        return (bmNew);
			}
		} catch (IOException e) {
			// If the EXIF header cannot be read, the unrotated input is returned.
			e.printStackTrace();
		}
        return bm;
    }

	public static Bitmap getDownLoadMineTypeImage(Context context, String mineType, boolean isDownLoad) {
		// decodeResource builds a new Bitmap of the chosen drawable on each call.
		int id = getMineTypeImageId(context, mineType, isDownLoad);
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static Bitmap getMineTypeImage(Context context, String mineType) {
		return getDownLoadMineTypeImage(context,mineType, false);
	}

	/**
	 * Both arrays use the same index meaning: 0 doc, 1 xls, 2 ppt, 3 pdf, 4 txt, 5 audio, 6 rar, 7
	 * picture, 8 general fallback, 9 zip, so the two must stay in step.
	 */
	public static int getMineTypeImageId(Context context, String mineType, boolean isDownLoad ){
        HashMap<String, Integer> MineType = new HashMap<String, Integer>();
        int[] imgIds = null;
        if (isDownLoad){
        	int [] ids = {
            		R.drawable.a_download_50doc,
            		R.drawable.a_download_50xls,
            		R.drawable.a_download_50ppt,
            		R.drawable.a_download_50pdf,
            		R.drawable.a_download_50txt,
            		R.drawable.a_download_50yy,
            		R.drawable.a_download_50rar,
            		R.drawable.a_download_50pic,
            		R.drawable.a_download_50general,
            		R.drawable.a_download_50zip,
            };
            imgIds = ids;

        } else {
        	int [] ids = {
            		R.drawable.a_50doc,
            		R.drawable.a_50xls,
            		R.drawable.a_50ppt,
            		R.drawable.a_50pdf,
            		R.drawable.a_50txt,
            		R.drawable.a_50yy,
            		R.drawable.a_50rar,
            		R.drawable.a_50pic,
            		R.drawable.a_50general,
            		R.drawable.a_50zip,
            };
            imgIds = ids;

        }
        MineType.put(".xls", imgIds[1]);
        MineType.put(".xlsx", imgIds[1]);
        MineType.put(".wps", imgIds[0]);
        MineType.put(".doc", imgIds[0]);
        MineType.put(".docx", imgIds[0]);
        MineType.put(".txt", imgIds[4]);
        MineType.put(".pdf", imgIds[3]);
        MineType.put(".ppt", imgIds[2]);
        MineType.put(".pptx", imgIds[2]);

        MineType.put(".mp3", imgIds[5]);
        MineType.put(".wav", imgIds[5]);
        MineType.put(".wma", imgIds[5]);
        MineType.put(".ogg", imgIds[5]);
        MineType.put(".ape", imgIds[5]);
        MineType.put(".aac", imgIds[5]);

        MineType.put(".zip", imgIds[9]);
        MineType.put(".rar", imgIds[6]);

        MineType.put(".jpeg", imgIds[7]);
        MineType.put(".jpg", imgIds[7]);
        MineType.put(".bmp", imgIds[7]);
        MineType.put(".png", imgIds[7]);
        MineType.put(".gif", imgIds[7]);
        MineType.put(".wbmp", imgIds[7]);
        Integer id ;
        // Keys include the leading dot and matching ignores case, e.g. ".JPG" gives imgIds[7];
        // "jpg" without a dot, null, empty or unknown extensions get the general icon at index 8.
        if (!Strings.isNullOrEmpty(mineType) && MineType.containsKey(mineType.toLowerCase())) {
        	id =  MineType.get(mineType.toLowerCase());
        } else {
        	id =  imgIds[8];//其他种类文件
        }
        return id;

	}

	public static int getMineTypeImageId(Context context, String mineType){
		return getMineTypeImageId(context, mineType, false);
	}

	/**
	 * Same six extensions as the picture entries in getMineTypeImageId; mineType must be non-null
	 * because toLowerCase is called on it directly.
	 */
	public static boolean isImages(String mineType){
	    ArrayList<String> imageType = new ArrayList<String>();
	    imageType.add(".jpeg");
	    imageType.add(".jpg");
	    imageType.add(".bmp");
	    imageType.add(".png");
	    imageType.add(".gif");
	    imageType.add(".wbmp");
        return imageType.contains(mineType.toLowerCase());
	}
	/**
	 * 截取一张bitmap图片
	 * @param bitmap
	 * @param width 截取后的图片宽度
	 * @param height 截取后的图片高度
	 * @return
	 */
	public static Bitmap picHandler(Bitmap bitmap,int width,int height) {
		// Both sides are scaled by the width ratio, so the picture keeps its shape. The result is
		// then cropped to width x height. Example: 200x100 with width 100 becomes 100x50 before
		// cropping.
		float scaleWidth = (float) width / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
		// extractThumbnail centre-crops, so continuing the 100x50 example with height 40 keeps the
		// middle 100x40.
		return ThumbnailUtils.extractThumbnail(bit, width, height);
	}

	/**
	 * 保存图片，文件名自动生成
	 * @param bitmap 图
	 * @param maxSize 传给 bitmapToBytes 的大小限制
	 * @param dirs 目标文件存放目录
	 * @return File 存放图片的文件
	 */
	public static File saveLocalImage(Bitmap bitmap, int maxSize, File dirs){
		 // Passing null as the name makes the four-argument overload generate a timestamped
		 // ".jpeg" name.
		 return saveLocalImage(bitmap, maxSize, dirs, null);
	}
	/**
	 * 保存图片
	 * @param bitmap 图
	 * @param maxSize 传给 bitmapToBytes 的大小限制
	 * @param dirs 目标文件存放目录
	 * @param iconFilename 文件名，为空时自动生成
	 * @return File 存放图片的文件
	 */
	public static File saveLocalImage(Bitmap bitmap, int maxSize, File dirs, String iconFilename){
		String filename;
		if (StringUtil.isEmpty(iconFilename)){
			// Only generated names get the ".jpeg" suffix; a supplied name is used as is, though
			// the bytes are always JPEG.
			filename = genFileName() + ".jpeg";
		} else {
			filename = iconFilename;
		}

		if (!dirs.exists()){
			dirs.mkdirs();
		}
		File file;
		try {
			// maxSize is handed through unchanged; creatThumbIcon passes 0.
			byte[] buffer = XingeImageUtils.bitmapToBytes(bitmap, maxSize, Bitmap.CompressFormat.JPEG);
			file = new File(dirs.getAbsoluteFile(), filename);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(buffer);
			} finally {
				// Closing in finally releases the stream even when write throws; that exception
				// then reaches the IOException handler below.
				fos.close();
			}
			Logger.d("Saved file to:" + file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			Logger.e(e.getMessage(), e);
			// On either failure the same File is still returned, so the path may point to a
			// missing or partial file and the return value alone does not show it.
			file = new File(dirs.getAbsoluteFile(), filename);
		} catch (IOException e) {
			Logger.e(e.getMessage(), e);
			file = new File(dirs.getAbsoluteFile(), filename);
		}
		return file;
	}

	public static String genFileName() {
		Date now = new Date();
		// The pattern runs from year to milliseconds, with SSSS padding milliseconds to four
		// digits; calls within the same millisecond yield the same name.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		String nameString = format.format(now);
		return nameString;
	}

	public static void creatThumbIcon(String dlPath, String fileName){
		// decodeBitmap downsamples by 4, then FileUtil scales toward 100x100.
		Bitmap bitmap = ImageUtils.decodeBitmap(dlPath, 100, 100);
		if(bitmap != null){
			File thumbDirs = new File(ContantValue.SDCARD_CACHE_THUMBNAILS_PATH);
			if (!thumbDirs.exists()){
				thumbDirs.mkdirs();
			}
			File file = new File(thumbDirs.getAbsolutePath(), fileName);
			// An existing thumbnail with this name is kept: decoding still happens, but nothing is
			// written.
			if (!file.exists()){
				saveLocalImage(bitmap, 0, thumbDirs, fileName);
			}
			// The decoded bitmap is recycled after saving, since it is only needed to produce the
			// file.
			if (bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}


}
