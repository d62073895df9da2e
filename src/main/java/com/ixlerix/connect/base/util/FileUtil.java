/*
 * Reports whether external storage is mounted and, only when it is, builds the app data path as
 * the storage root plus "/XingeConnect". When storage is unmounted, getAppDataDir returns null, so
 * callers must handle null.
 */
package com.ixlerix.connect.base.util;

import android.os.Environment;

public class FileUtil {

    public static boolean existSdcard() {
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? true : false;
    }

    public static String getAppDataDir() {
        if (existSdcard()) {
            String ret = null;
            String dataDir = null;
            if ((dataDir = Environment.getExternalStorageDirectory().getPath()) != null) {
                ret = new String(dataDir + "/XingeConnect");
            }
            return ret;
        } else {
            return null;
        }
    }

}
