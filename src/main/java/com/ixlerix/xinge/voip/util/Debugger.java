package com.ixlerix.xinge.voip.util;

import android.util.Log;

/**
 * Log of the voip part. It writes to the Android log while open; VoipService opens it (and the SIP
 * engine's own log) when the tag VoipService is loggable at DEBUG level, and closes it otherwise.
 * An empty message logs the name of the calling method.
 */
public class Debugger {
    private static final String TAG = "VoipService";
    private static volatile boolean open = true;

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void open() {
        open = true;
    }

    public static void close() {
        open = false;
    }

    public static void i(String tag, String msg) {
        if (open) Log.i(tag, caller(msg));
    }

    public static void e(String tag, String msg) {
        if (open) Log.e(tag, caller(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (open) Log.e(tag, caller(msg), tr);
    }

    private static String caller(String msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String method = trace.length > 3 ? trace[3].getMethodName() : "";
        return msg == null || msg.length() == 0 ? method + "()" : method + ": " + msg;
    }
}
