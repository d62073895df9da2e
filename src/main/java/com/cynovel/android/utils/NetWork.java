package com.cynovel.android.utils;

import com.cynovel.android.util.NetworkUtils;

/** Another name of {@link NetworkUtils}. */
public class NetWork extends NetworkUtils {
}
