/*
 * Holds the application Context passed to initXingeConnectContext; getAppContext returns null
 * until that call has run.
 */
package com.ixlerix.connect.base;

import android.content.Context;

public class XingeConnectContext {

    private static Context mAppContext = null;

    public static void initXingeConnectContext(Context applicationContext) {
        mAppContext = applicationContext;
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
