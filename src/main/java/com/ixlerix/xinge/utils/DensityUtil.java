package com.ixlerix.xinge.utils;

/**
 * Older name of com.cynovel.android.util.DensityUtil (dip2px).
 */
public class DensityUtil extends com.cynovel.android.util.DensityUtil {
}
