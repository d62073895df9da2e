/*
 * Loads bitmaps from files at reduced size, turns them upright from their EXIF orientation, picks
 * icon drawables by file extension and writes bitmaps to disk as JPEG. creatThumbIcon links these
 * steps: decodeBitmap reads the image, saveLocalImage stores it in the thumbnail cache directory
 * under the caller's name, and the bitmap is then recycled. Icon lookup and the image check both
 * key on a lowercase extension that includes the leading dot.
 */
package com.ixlerix.xinge.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.ContantValue;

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
    public static Bitmap decodeBitmap(String path, int w, int h) {
        Bitmap bitmap = null;
        if (!Common.isNullOrEmpty(path)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A sample size of 4 reads every fourth pixel in each direction, so a 4000 by 3000
            // photo decodes as 1000 by 750. RGB_565 uses two bytes per pixel with no alpha.
            // Utils.createScaledImage then receives that smaller bitmap.
            opt.inSampleSize = 4;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, opt);
            if (bmp != null) {
                bitmap = Utils.createScaledImage(bmp, w, h, 0);
            }
        }
        return bitmap;
    }
    
	/**
	 * 取得缩略图图片
	 * 1. 取得按比例缩小后的Bitmap（)
	 * 2. 获取图片的Orientation（旋转角度）
	 * 3. 按角度旋转图片
	 * @param path
	 * @return
	 */
	public static Bitmap getThumBitmap(String path, int w, int h) {
		// Rotation is applied only when a bitmap was decoded; a null from Utils.getBitmap is
		// returned as is.
		Bitmap bitmap = Utils.getBitmap(path, w, h);
		
        if (bitmap != null) {
            bitmap = adjustPhotoRotation(bitmap, path);
        }
        
        return bitmap;
	}
	
	/**
	 * 获取图片旋转角度，并且选择相应的方向
	 * @param bm
	 * @param imagepath
	 * @return
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, String imagepath) {
    	int width = bm.getWidth();
    	int height = bm.getHeight();
		try {
			ExifInterface exifInterface = new ExifInterface(imagepath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			int rotate = 0;
			// Only the three plain rotation values map to an angle; undefined, normal and mirrored
			// orientations leave rotate at 0, and the bitmap comes back unchanged.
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
				Matrix mat = new Matrix();
				mat.postRotate(rotate);
				// Rotating by 90 or 270 swaps the sides, so 400 by 300 becomes 300 by 400;
				// filtering smooths the resampled pixels.
				bm = Bitmap.createBitmap(bm, 0, 0, width, height, mat, true);
			}
		} catch (IOException e) {
			// When the EXIF data can't be read, the bitmap is returned without rotation.
			e.printStackTrace();
		}
		
		return bm;
	}
	
    public static Bitmap getMineTypeImage(Context context, String type) {
    	return getDownLoadMineTypeImage(context, type, false);
    }
    
    public static Bitmap getDownLoadMineTypeImage(Context context, String type, boolean isDownload) {
    	int id = getMineTypeImageId(context, type, isDownload);
    	return BitmapFactory.decodeResource(context.getResources(),id);
	}

    public static int getMineTypeImageId(Context context, String type) {
    	return getMineTypeImageId(context, type, false);
    }
    
    //按文件扩展名取得对应的图标，isDownload为true时取下载用的图标
    public static int getMineTypeImageId(Context context, String type, boolean isDownload) {
   		// The table is rebuilt on each call. Both icon arrays keep one slot order, so reordering
   		// either array changes every mapping: 0 documents, 1 spreadsheets, 2 slides, 3 pdf, 4
   		// text, 5 the audio extensions, 6 rar, 7 pictures, 8 the fallback and 9 zip.
   		HashMap<String, Integer> mineType = new HashMap<String,Integer>();
   		int imgIds[] = null;
   		if (isDownload) {
   			imgIds = new int[]{ 
   				R.drawable.a_download_50doc, R.drawable.a_download_50xls, R.drawable.a_download_50ppt, 
   				R.drawable.a_download_50pdf, R.drawable.a_download_50txt, R.drawable.a_download_50yy,
   				R.drawable.a_download_50rar, R.drawable.a_download_50pic, R.drawable.a_download_50general,
   				R.drawable.a_download_50zip};
   		} else {
   			imgIds = new int[]{ 
   				R.drawable.a_50doc, R.drawable.a_50xls, R.drawable.a_50ppt, 
   				R.drawable.a_50pdf, R.drawable.a_50txt, R.drawable.a_50yy,
   				R.drawable.a_50rar, R.drawable.a_50pic, R.drawable.a_50general,
   				R.drawable.a_50zip};
   		}
    	
    	// 添加 图标      
        mineType.put(".xls", imgIds[1]);
        mineType.put(".xlsx", imgIds[1]);
        
        mineType.put(".wps", imgIds[0]);
        mineType.put(".doc", imgIds[0]);
        mineType.put(".docx", imgIds[0]);
        
        mineType.put(".txt", imgIds[4]);
        mineType.put(".pdf", imgIds[3]);
        mineType.put(".ppt", imgIds[2]);
        mineType.put(".pptx", imgIds[2]);
        
        mineType.put(".mp3", imgIds[5]);
        mineType.put(".wav", imgIds[5]);
        mineType.put(".wma", imgIds[5]);
        mineType.put(".ogg", imgIds[5]);
        mineType.put(".ape", imgIds[5]);
        mineType.put(".aac", imgIds[5]);
        mineType.put(".zip", imgIds[9]);
        mineType.put(".rar", imgIds[6]);
       
        mineType.put(".jpeg", imgIds[7]);
        mineType.put(".jpg", imgIds[7]);
        mineType.put(".bmp", imgIds[7]);
        mineType.put(".png", imgIds[7]);
        mineType.put(".gif", imgIds[7]);
        mineType.put(".wbmp", imgIds[7]);
        
        Integer id;
        // Keys carry the leading dot and are matched in lowercase, so .PNG finds the picture icon,
        // while png, null or an empty type falls back to slot 8.
        if (!Common.isNullOrEmpty(type) && mineType.containsKey(type.toLowerCase())) {
        	id = mineType.get(type.toLowerCase());
        }else {
        	id = imgIds[8];
        }
    	return id;
	}
    
    public static boolean isImages(String type) {
    	ArrayList<String> imageType = new ArrayList<String>();
    	imageType.add(".jpeg");
    	imageType.add(".jpg");
    	imageType.add(".bmp");
    	imageType.add(".png");
    	imageType.add(".gif");
    	imageType.add(".wbmp");
    	// These are the same six extensions that get the picture icon; type must not be null,
    	// since it is lowercased before the lookup.
    	if(imageType.contains(type.toLowerCase())) {
    		return true;
    	}
    	return false;
    }
    
    
    public static Bitmap picHandler(Bitmap bitmap,int width ,int height){
        //获取实例的宽度 
        int w = bitmap.getWidth();
        //缩放比 
        float scaleByWidth = width/(float)w;
        //按宽按比例缩放 
        Matrix matrix = new Matrix();
        // Both sides are scaled by the width ratio (800 wide to 200 gives 0.25), so the picture
        // keeps its shape. extractThumbnail then crops the result to width x height.
        matrix.postScale(scaleByWidth, scaleByWidth);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return ThumbnailUtils.extractThumbnail(bit, width, height);
    }
    
    public static File saveLocalImage(Bitmap bitmap, int maxSize, File dirs) {
    	return saveLocalImage(bitmap, maxSize, dirs, null);
    }
    
    public static File saveLocalImage(Bitmap bitmap, int maxSize , File dirs, String iconFilename) {
    	String filename;
    	// Without a given name, the file is named from the current time to the millisecond plus
    	// .jpeg.
    	if (Common.isNullOrEmpty(iconFilename)) {
    		filename = ImageUtils.genFileName()
                + ".jpeg";
    	}else {
    		filename = iconFilename;
    	}
    	
    	if (!dirs.exists()) {
            dirs.mkdirs();
        }
    	
    	File file;
    	try {
            // maxSize is passed through unchanged to XingeImageUtils.bitmapToBytes.
            byte[] buffer = XingeImageUtils.bitmapToBytes(bitmap, maxSize, Bitmap.CompressFormat.JPEG);
            file = new File(dirs.getAbsoluteFile(), filename);
            // createNewFile leaves an existing file in place and the stream then truncates it, so
            // a repeated name overwrites the old image.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer);
            } finally {
                fos.close();
            }
            Logger.iForCommon(
                    "Saved file to:" + file.getAbsolutePath());
    	} catch (FileNotFoundException e) {
            // On a failed write the error is logged and the same path is still returned, so the
            // File does not show whether the image was saved; callers that need to know must check
            // it themselves.
            Logger.e(e.getMessage(), e);
            file = new File(dirs.getAbsoluteFile(), filename);
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
            file = new File(dirs.getAbsoluteFile(), filename);
        }
    	
    	return file;
    }
    
    public static String genFileName() {
        Date now = new Date();
        // dd is the day of the month, and SSSS pads milliseconds to four digits. Names are unique
        // only to the millisecond.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        String nameString = format.format(now);
        return nameString;
    }
    
    //创建缩略图
    public static void creatThumbIcon(String dlPath,String fileName) {
    	// decodeBitmap samples at one quarter and then asks Utils.createScaledImage for 100 by
    	// 100.
    	Bitmap bitmap = ImageUtils.decodeBitmap(dlPath, 100, 100);
    	if (bitmap != null) {
    		File thumbDirs = new File(ContantValue.SDCARD_CACHE_THUMBNAILS_PATH);
    		if (!thumbDirs.exists()) {
    			thumbDirs.mkdirs();
    		}
    		File file = new File(thumbDirs.getAbsolutePath(), fileName);
    		// An existing thumbnail with this name is kept, so each name is written only once.
    		if (!file.exists()) {
    			ImageUtils.saveLocalImage(bitmap,0,thumbDirs,fileName);
    		}
    		// The decoded bitmap is needed only for saving and is recycled here to free its pixels
    		// right away.
    		if (bitmap != null && !bitmap.isRecycled()) {
    			bitmap.recycle();
    		}
    	}
    }
}
