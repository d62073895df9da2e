/*
 * Writes log lines to logcat and, optionally, to a daily text file. Each public method except
 * debug checks the enable flag. buildMessage then prefixes the text with the thread id, priority
 * and name, an optional tag, and the calling class and method. The same string is queued to a
 * background thread, where toFile appends it with a timestamp to the day's file. toFile also
 * creates the log directory and removes the file dated seven days back. Logging starts disabled,
 * so setEnable(true) must be called before the leveled methods produce output.
 */
package com.ixlerix.connect.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixlerix.connect.base.log.LogTag;
import com.ixlerix.connect.base.thread.XingeExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志输出
 */
public class Logger {
    /**
     * Resolved once when the class loads; daily files are named XingeConnect_yyyy-MM-dd.txt inside
     * this directory.
     */
    private final static String path = FileUtil.getAppDataDir() + "/cache/log";
    private final static int defaultSaveDays = 7;

    protected static final String TAG = "XingeConnect";

    /**
     * Starts true, so every leveled method is silent until setEnable(true); debug does not check
     * it.
     */
    protected static boolean disable = true;
    /**
     * When true, each built message, including ones from debug, is also queued for toFile.
     */
    protected static boolean isToFile = true;

    private static String buildMessage(final String msg) {
        // Index 2 skips buildMessage and the public logging method, leaving the frame of whoever
        // called i, e, d, w, v or debug.
        final StackTraceElement caller = new Throwable()
                .fillInStackTrace()
                .getStackTrace()[2];
        int tid = android.os.Process.myTid();
        final StringBuffer sb = new StringBuffer();
        sb.append("thread(");
        sb.append(tid);
        sb.append(":");
        sb.append(android.os.Process.getThreadPriority(tid));
        sb.append(":");
        sb.append(Thread.currentThread().getName());
        sb.append(")");
        sb.append(caller.getClassName());
        sb.append(".");
        sb.append(caller.getMethodName());
        sb.append("(): ");
        sb.append(msg);
        // The runnable reads sb later, but sb is not changed after this point, so the file gets
        // the same text as logcat; its timestamp is the time of writing, not of the call.
        if (isToFile) {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {

                @Override
                public void run() {
                    toFile(sb.toString());
                }
            });
        }
        return sb.toString();
    }

    private static String buildMessage(String tag, final String msg) {
        // Index 3 skips buildMessage, the tagged i or e, and one wrapper such as iForLogin or
        // iWithTag, so the reported frame is the wrapper's caller.
        final StackTraceElement caller = new Throwable()
                .fillInStackTrace()
                .getStackTrace()[3];
        int tid = android.os.Process.myTid();
        final StringBuffer sb = new StringBuffer();
        sb.append("thread(");
        sb.append(tid);
        sb.append(":");
        sb.append(android.os.Process.getThreadPriority(tid));
        sb.append(":");
        sb.append(Thread.currentThread().getName());
        sb.append(")");
        // The tag string sits directly before the class name with no separator.
        sb.append(tag);
        sb.append(caller.getClassName());
        sb.append(".");
        sb.append(caller.getMethodName());
        sb.append("(): ");
        sb.append(msg);
        if (isToFile) {
            XingeExecutor.executeOnBackgroundThread(new Runnable() {

                @Override
                public void run() {
                    toFile(sb.toString());
                }
            });
        }
        return sb.toString();
    }

    /**
     * set enable to change log output;
     */
    public static void setEnable(boolean enable) {
        disable = !(enable);
    }

    public static boolean isEnabled() {
        return !disable;
    }

    public static void iForSchedule(String msg) {
        // Each iFor and eFor helper adds exactly one stack frame, which the index 3 in the tagged
        // buildMessage relies on.
        i(LogTag.factory().append("schedule"), msg);
    }

    public static void iForOrganization(String msg) {
        i(LogTag.factory().append("organize"), msg);
    }

    public static void iForSetting(String msg) {
        i(LogTag.factory().append("setting"), msg);
    }

    public static void iForCommon(String msg) {
        i(LogTag.factory().append("common"), msg);
    }

    public static void iForLogin(String msg) {
        i(LogTag.factory().append("login"), msg);
    }

    public static void iForIm(String msg) {
        i(LogTag.factory().append("im"), msg);
    }

    public static void iForException(String msg) {
        i(LogTag.factory().append("exception"), msg);
    }

    public static void iForTopic(String msg) {
        i(LogTag.factory().append("topic"), msg);
    }

    public static void iForImModule(String msg) {
        i(LogTag.factory().append("ImModule"), msg);

    }

    public static void eForImModule(String msg, final Throwable cause) {
        e(LogTag.factory().append("ImModule"), msg, cause);

    }

    public static void eForException(String msg, final Throwable cause) {
        e(LogTag.factory().append("exception"), msg, cause);
    }

    public static void iForImModuleReconnect(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("ImModule").append(":").append("reconnect");
        i(LogTag.factory().append(builder.toString()), msg);

    }

    public static void iWithTag(String tag, String msg) {
        i(LogTag.factory().append(tag), msg);
    }

    public static void i(String msg) {
        if (isEnabled()) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(final LogTag tag, final String msg) {
        if (isEnabled()) {
            Log.i(TAG, buildMessage(tag.toTagString(), msg));
        }
    }

    public static void e(String msg) {
        if (isEnabled()) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void e(final LogTag tag, final String msg, final Throwable cause) {
        if (isEnabled()) {
            Log.e(TAG, buildMessage(tag.toTagString(), msg), cause);
        }
    }

    public static void e(final String msg, final Throwable cause) {
        if (isEnabled()) {
            Log.e(TAG, buildMessage(msg), cause);
        }
    }

    public static void v(final String msg) {
        if (isEnabled()) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void d(final String msg) {
        if (isEnabled()) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    /**
     * Skips the enable check, so it logs to logcat and, while isToFile is set, to the file even
     * when logging is disabled.
     */
    public static void debug(final String msg) {
        Log.d(TAG, buildMessage(msg));
    }

    public static void d(final String msg, final Throwable cause) {
        if (isEnabled()) {
            Log.d(TAG, buildMessage(msg), cause);
        }
    }

    public static void w(final String msg) {
        if (isEnabled()) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(final String msg, final Throwable cause) {
        if (isEnabled()) {
            Log.w(TAG, buildMessage(msg), cause);
        }
    }

    public static void v(final String msg, final Throwable cause) {
        if (isEnabled()) {
            Log.v(TAG, buildMessage(msg), cause);
        }
    }

    @SuppressWarnings("deprecation")
    public static void toFile(String msg) {
        if (!TextUtils.isEmpty(path)) {
            // When FileUtil.existSdcard() is false the message is dropped without any output.
            if (FileUtil.existSdcard() == true) {
                FileWriter fw = null;
                BufferedWriter writer = null;
                // Formatters are created per call because SimpleDateFormat is not thread-safe and
                // background tasks could overlap.
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                String fileName = dataFormat.format(new Date(System.currentTimeMillis()));
                File dirpath = new File(path);
                File file = new File(path + "/XingeConnect_" + fileName + ".txt");
                if (!dirpath.exists()) {
                    dirpath.mkdirs();
                }
                // If the directory could not be created the file is not created either, and the
                // write below falls to the error branch.
                if (dirpath.exists() && dirpath.isDirectory()) {
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed file creation abandons this message before the cleanup and
                        // write steps.
                        return;
                    }
                }
                File voip = new File(path, "voip");
                if (!voip.exists()) {
                    voip.mkdirs();
                }

                // Computed in int milliseconds: 7 days gives 604,800,000, within range; the
                // product stays in int range only up to 24 days.
                Date data = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * defaultSaveDays);
                String oldfilename = dataFormat.format(data);
                File oldfile = new File(path + "/XingeConnect_" + oldfilename + ".txt");
                // Only the file dated exactly defaultSaveDays before today is removed on each
                // write; an older file remains if no write happened on the day its date matched.
                if (oldfile.exists()) {
                    oldfile.delete();
                }
                try {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = timeFormat.format(new Date(System.currentTimeMillis()));
                    if (file != null && file.exists() && file.canWrite()) {
                        // The true flag opens in append mode, so each call adds one line of the
                        // form "yyyy-MM-dd HH:mm:ss message" to the day's file.
                        fw = new FileWriter(file, true);
                        writer = new BufferedWriter(fw);
                        writer.append(time + " " + msg);
                        writer.newLine();
                        writer.flush();
                        fw.flush();
                    } else {
                        // This goes straight to logcat, so no further toFile call is queued.
                        Log.e(TAG, "Log file is not exist or can't write");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Errors while closing are ignored so a failed close does not reach the
                    // background task.
                    try {
                        if (fw != null)
                            fw.close();
                        if (writer != null)
                            writer.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
