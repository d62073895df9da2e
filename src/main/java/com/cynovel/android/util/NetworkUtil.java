package com.cynovel.android.util;

/** Another name of {@link NetworkUtils}. */
public class NetworkUtil extends NetworkUtils {
}
