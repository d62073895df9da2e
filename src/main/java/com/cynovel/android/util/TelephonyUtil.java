package com.cynovel.android.util;

/** Another name of {@link TelephonyUtils}. */
public class TelephonyUtil extends TelephonyUtils {
}
