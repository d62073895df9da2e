package com.cynovel.android.utils;

import com.cynovel.android.util.PackageInfoUtil;

/** Another name of {@link PackageInfoUtil}. */
public class AppUtil extends PackageInfoUtil {
}
