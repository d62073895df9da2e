package com.cynovel.android.util;

import android.os.Environment;

/** Free space on the external storage. Callers also name it SdCardUtil. */
public class StorageUtils {

	/** Bytes that the app may still write on the external storage; 0 when it is not there. */
	public static long getSDcardAvailableSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
