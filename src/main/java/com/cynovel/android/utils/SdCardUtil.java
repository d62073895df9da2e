package com.cynovel.android.utils;

import com.cynovel.android.util.StorageUtils;

/** Another name of {@link StorageUtils}. */
public class SdCardUtil extends StorageUtils {
}
