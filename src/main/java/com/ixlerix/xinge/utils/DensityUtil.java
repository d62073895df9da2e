package com.ixlerix.xinge.utils;

import android.content.Context;

/**
 * Converts dp to pixels by the screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
