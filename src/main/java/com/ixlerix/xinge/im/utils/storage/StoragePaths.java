/*
 * Resolves directories for cached and app files, preferring external storage when it is mounted.
 * getCacheFilePath goes through getCacheDirectory, which uses getExternalImageCacheDir when media
 * is mounted and the app's internal cache directory otherwise. getXingeFilePath creates a
 * XingeFile folder on external storage and returns an empty string when storage is not mounted.
 */
package com.ixlerix.xinge.im.utils.storage;

import android.os.Build;
import android.os.Environment;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;

import java.io.File;

public class StoragePaths {
	private static File getExternalImageCacheDir() {
		File result = null;
		/* 先取SDCard的cache目录，如果取不到，就使用SDCard下的ImageCache目录。 */
		if (Build.VERSION.SDK_INT > 7) {
			result = XingeConnectContext.getAppContext().getExternalCacheDir();
			if (result == null) {
				result = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
				Logger.iForSchedule("wzgl save image file path is  " + result.getAbsolutePath());
				if (!result.exists())
					result.mkdir();
			}
		} else {
			result = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
			if (!result.exists())
				result.mkdir();
		}
		return result;
	}

	private static File getCacheDirectory() {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = getExternalImageCacheDir();
		} else
			file = XingeConnectContext.getAppContext().getCacheDir();
		return file;
	}

	public static String getCacheFilePath() {
		return getCacheDirectory().getPath();
	}

	public static String getXingeFilePath() {
		File file = null;
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory() + "/XingeFile");
			if (!file.exists())
				file.mkdir();
			path = file.getPath();
		}
		return path;
	}
}
