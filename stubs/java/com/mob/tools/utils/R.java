/*
 * Stand-in for the Mob tools of ShareSDK (a sharing service that cannot be had here): the cache
 * folder that share images are written to. Only the member that the app calls.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The app's cache folder (its sub-folder category when given), ending with a separator. */
	public static String getCachePath(Context context, String category) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
