/*
 * Returns the free bytes on external storage, or -1 if the query throws.
 */
package com.ixlerix.xinge.utils;

import android.os.Environment;
import android.os.StatFs;

import com.ixlerix.connect.base.util.Logger;

import java.io.File;

public class SdCardUitl {
	
	public static long getAvailSize() {
		long size = -1;
		
		try {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			
			// For example, 4096-byte blocks times 10240 available blocks gives 41943040 bytes,
			// exactly the 40 MiB minimum FileUtilDown checks.
			size = blockSize * availableBlocks;
		} catch (Exception e) {
			Logger.e("wk : get sd card avail size error : " + e.toString());
		}
		
		return size;
	}
	
}
