package com.cynovel.android.utils;

import com.cynovel.android.util.TelephonyUtils;

/** Another name of {@link TelephonyUtils}. */
public class TelephoneUtil extends TelephonyUtils {
}
