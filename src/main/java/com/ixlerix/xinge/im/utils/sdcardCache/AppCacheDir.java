/*
 * Chooses the directories the app writes to. The cache directory is taken from external storage
 * when it is mounted, with the app's internal cache directory as the fallback, and the download
 * directory is "/XingeFile" under the external storage root, or "" when that storage is not
 * mounted.
 */
package com.ixlerix.xinge.im.utils.sdcardCache;

import android.os.Build;
import android.os.Environment;

import com.ixlerix.connect.channel.XingeConnectContext;

import java.io.File;

/**
 * 应用缓存文件维护类，应用在SDcard上的缓存路径
 * <p/>
 */
public class AppCacheDir {
	
	public static final String 
							/**
							 * 应用自己创建的存储介质下存放图片缓存的文件夹
							 */
							AppDirImageCache = "/ImageCache",
							/**
							 * 应用自己创建的存储介质下存放下载文件的文件夹
							 */
							XingeAppFileDir = "/XingeFile";
	private static File getExternalCacheDir(){
		File file;
		// Context.getExternalCacheDir needs SDK level 8 or higher. On older levels, or when it
		// returns null, "/ImageCache" under the external storage root is used, and mkdir creates
		// only that last folder.
		if(Build.VERSION.SDK_INT>7){
			file = XingeConnectContext.getAppContext().getExternalCacheDir();
			if(file==null){
				file = new File(Environment.getExternalStorageDirectory() +  AppDirImageCache);
		        if (!file.exists()) {
		            file.mkdir();
		        }
			}
        } else{
        	file = new File(Environment.getExternalStorageDirectory() + AppDirImageCache);
	        if (!file.exists()) {
	            file.mkdir();
	        }
        }
		return file;
	}
	/**
	 * 首选取手机SDcard存放缓存文件，如果没有SDcard，再从内存中取
	 * @return
	 */
	private static File getAppCacheFile(){
		File file;
		// The external path is used only while storage is mounted; otherwise the internal cache
		// directory is returned, so the result is never an external path that cannot be written.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			file = getExternalCacheDir();
		}else{
			file=XingeConnectContext.getAppContext().getCacheDir();
		}
		return  file;
	}
	/**
	 * 返回手机应用程序的缓存目录
	 * @return 缓存文件路径，如果SDCARD没有挂载，则返回内部缓存目录路径
	 */
	public static String getCacheFilePath(){
		return getAppCacheFile().getPath();
	}

	/**
	 * 返回手机应用程序的保存文件的目录
	 * @return 路径 如果SDCARD没有挂载，则返回""
	 */
	public static String getXingeFilePath(){
		// Callers must handle "" for unmounted storage, since no internal fallback is given for
		// downloaded files.
		String path = "";
		boolean isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isExist) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ XingeAppFileDir);
			if (!file.exists()) {
				file.mkdir();
			}
			path = file.getPath();
			return path;
		} else {
			return "";
		}
	}

}
