package com.cynovel.android.util;

import android.os.Environment;
import android.os.StatFs;

/** Free space on the external storage. Callers also name it SdCardUtil. */
public class StorageUtils {

	/** Available bytes on the external storage, or -1 when it cannot be read. */
	public static long getSDcardAvailableSize() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return -1;
		}
	}
}
