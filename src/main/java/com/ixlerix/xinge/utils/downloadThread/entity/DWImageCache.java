/*
 * Chooses and creates the cache and file directories used for downloads. It prefers external
 * storage when that is mounted and falls back to the app's internal cache directory otherwise. It
 * also checks whether a URL's file already exists in that cache.
 */
package com.ixlerix.xinge.utils.downloadThread.entity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 创建文件缓存类 优先缓存在sd卡中
 */
public class DWImageCache {
	private static final String TAG = DWImageCache.class.getSimpleName();
	private Context context;

	public DWImageCache(Context context) {
		this.context = context.getApplicationContext();
	}

	private File getExternalCacheDir() {
		File file = null;
		if (Build.VERSION.SDK_INT > 7)// 由于在2.2专门有获取sd卡缓存文件的API
		// 则直接用，不是，则返回一个自定义的文件夹
		{
			file = context.getExternalCacheDir();
			if (file == null) {
				// Used when the platform returns no external cache directory; mkdir creates only
				// the last level of the path.
				file = new File(Environment.getExternalStorageDirectory()
						+ "/ImageCache");
				if (!file.exists()) {
					file.mkdir();
				}
			}
		} else {
			file = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ "/ImageCache");
			if (!file.exists()) {
				file.mkdir();
			}

		}
		return file;
	}

	// 获取缓存目录
	private File getCacheFile() {
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = getExternalCacheDir();
		} else {
			file = context.getCacheDir();
		}
		return file;
	}

	public boolean HashCacheFile(String fileUrl){
		int ls = fileUrl.lastIndexOf("/");
		String filename = fileUrl.substring(ls,fileUrl.length());
		File file = new File(getCacheFile(),filename);
		if(file.exists()){
			return true;
		} else {
			return false;
		}
	}
	// 获取缓存目录路径
	public String getCacheFilePath() {
		File file = getCacheFile();
		return file.getPath();
	}

	// 获取XingeFile文件目录
	public String getXingeFilePath() {
		File file = null;
		file = new File(Environment.getExternalStorageDirectory()
				+ "/XingeFile");
		if (!file.exists()) {
			file.mkdir();
		}
		return file.getPath();
	}

}
