/*
 * Saves and reads JPEG bitmaps in a cache directory, which is the external cache when external
 * storage is mounted and the internal cache otherwise. saveImage, getCacheImage and
 * getExistCacheImage all turn the caller's key into a filename the same way, replacing "/" with
 * "_" and ":" with "&", so the same key always reaches the same file. getImageThumbnail decodes a
 * local file at a reduced sample size and crops it to the requested size. The delete helpers
 * remove the top-level files of one cache directory. The directory is chosen again on every call,
 * so a file saved while storage was mounted is not found after it is unmounted.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
	private static final String TAG = ImageCache.class.getSimpleName();
	private Context context;

	public ImageCache(Context context) {
		// Keeps the application context so the cache does not hold a shorter-lived context alive.
		this.context = context.getApplicationContext();
	}

	private File getCacheFile() {
		File dir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = getExternalCacheDir();
		} else {
			dir = context.getCacheDir();
		}
		return dir;
	}

	private File getExternalCacheDir() {
		File dir;
		// API levels above 7 use the platform external cache directory; older ones use an
		// ImageCache folder under the external storage root, created when it is missing.
		if (Build.VERSION.SDK_INT > 7) {
			dir = context.getExternalCacheDir();
		} else {
			dir = new File(Environment.getExternalStorageDirectory()
					+ "/ImageCache");
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		return dir;
	}

	/**
	 * 保存图片
	 * 
	 * @param filename
	 * @param bitmap
	 */
	public boolean saveImage(String filename, Bitmap bitmap) {
		boolean ret = false;
		filename = filename.replace("/", "_").replace(":", "&");
		File file = new File(getCacheFile(), filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 70. ret stays false when the file cannot be opened or compression reports
			// failure.
			ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "缓存图片的文件夹路径不存在");
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, "写入缓存图片的文件输出流关闭错误");
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public Bitmap getCacheImage(String filename) {
		Bitmap bitmap = null;
		filename = filename.replace("/", "_").replace(":", "&");
		File file = new File(getCacheFile(), filename);
		// An absent file returns null at once; a file that exists but cannot be decoded also ends
		// as null from decodeStream.
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			Log.i(TAG, "缓存图片不存在");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(TAG, "读取缓存图片的文件输入流关闭错误");
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public String getExistCacheImage(String filename) {
		String path = "";

		// The name is mapped the same way as in saveImage. Returns an empty string
		// when the file is absent.
		filename = filename.replace("/", "_").replace(":", "&");
		File file = new File(getCacheFile(), filename);
		if (file.exists()) {
			path = file.getAbsolutePath();
		}
		return path;
	}

	public static Bitmap getImageThumbnail(String localpath, int width,
			int height) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(localpath, options); // 此时返回bm为空

		options.inJustDecodeBounds = false;

		// 计算缩放比
		int h = options.outHeight;
		int w = options.outWidth;
		// The sample size is the smaller of the two integer ratios, so neither side falls below
		// the target. For example, a 4000x3000 image at 180x180 gives ratios of 22 and 16, so be
		// is 16. When the image is smaller than the target, a ratio is 0 and be is reset to 1.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}

		options.inSampleSize = be;
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		bitmap = BitmapFactory.decodeFile(localpath, options);
		// 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
		Bitmap thumbitmap = ThumbnailUtils.extractThumbnail(bitmap, width,
				height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The intermediate bitmap is recycled only when a different bitmap came back and it is not
		// already recycled.
		if (thumbitmap != bitmap) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return thumbitmap;
	}

	/**
	 * 计算存储目录下的文件总大小
	 * 
	 * @param cacheFile
	 */
	private long cacheDirSize(File cacheFile) {
		long cacheSize = 0;
		if (cacheFile != null) {
			String[] fileList = cacheFile.list();
			for (int j = 0; j < fileList.length; j++) {
				cacheSize += new File(cacheFile, fileList[j]).length();
			}
		}
		return cacheSize;
	}

	/**
	 * 删除缓存文件
	 */
	private synchronized static void delete(File cacheFile) {
		if (null != cacheFile && cacheFile.exists() && cacheFile.isDirectory()) {
			String[] filelist = cacheFile.list();
			for (int i = 0; i < filelist.length; i++) {
				File tempf = new File(cacheFile, filelist[i]);
				tempf.delete();
			}
			Log.v(TAG, "删除完成");
		}
	}

	/**
	 * Does nothing unless external storage is mounted.
	 */
	public void deleteExternalCacheFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = getExternalCacheDir();
			delete(dir);
		}

	}

	/**
	 * Clears the internal cache whatever the storage state.
	 */
	public void deleteCacheFile() {
		File dir = context.getCacheDir();
		delete(dir);
	}
}
