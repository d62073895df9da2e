/*
 * Works out where the app keeps its data on external storage, and returns null when that storage
 * is not mounted.
 */
package com.ixlerix.smack.utils;

import android.os.Environment;

public class FileUtil {

	//判断是否存在SDCARD
	public static boolean existSdcard(){
		if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @category get application data directory
	 * @return The directory of application
	 */
	public static String getAppDataDir(){
		String path=null;
		if(existSdcard()){
			String sdcardPath=Environment.getExternalStorageDirectory().getPath();
			if(sdcardPath!=null){
				// For example, "/storage/emulated/0" becomes "/storage/emulated/0/XingeConnect".
				path=new String(sdcardPath+"/XingeConnect");
			}
		}
		return path;
	}
}
