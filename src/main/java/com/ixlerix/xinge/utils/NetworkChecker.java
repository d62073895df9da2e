package com.ixlerix.xinge.utils;

import android.content.Context;

import com.cynovel.android.util.NetworkUtils;

/**
 * The network checks of NetworkUtils under the names some screens use.
 */
public class NetworkChecker extends NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }
}
