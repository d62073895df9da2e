package com.cynovel.android.utils;

import com.cynovel.android.util.ScreenUtils;

/** Another name of {@link ScreenUtils}. */
public class DisplayUtil extends ScreenUtils {
}
