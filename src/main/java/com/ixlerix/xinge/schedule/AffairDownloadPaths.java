/*
 * Two constant folder paths under external storage, for downloaded files and thumbnails, computed
 * once at interface initialization.
 */
package com.ixlerix.xinge.schedule;

import android.os.Environment;

/**
 * 日程附件下载路径常量池
 * 
 */
public interface AffairDownloadPaths {

    public final static String filesDir = Environment.getExternalStorageDirectory() + "/affairdown/files";

    public final static String thumbnailsDir = Environment.getExternalStorageDirectory() + "/affairdown/thumbnails";
}
