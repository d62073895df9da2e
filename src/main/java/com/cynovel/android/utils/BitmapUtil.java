package com.cynovel.android.utils;

import com.cynovel.android.util.DensityUtil;

/** Another name of {@link DensityUtil}. */
public class BitmapUtil extends DensityUtil {
}
