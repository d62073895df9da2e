package com.cynovel.android.util;

import android.content.Context;

/** Screen size. Callers also name it DisplayUtil. */
public class ScreenUtils {

	/** Width of the screen in pixels. */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
