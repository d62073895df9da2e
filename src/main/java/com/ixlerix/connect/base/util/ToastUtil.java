/*
 * Lazily creates one shared instance that holds the application context and shows every toast
 * through it with LENGTH_SHORT. The context passed to later getInstance calls is ignored.
 */
package com.ixlerix.connect.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context.
 */
public class ToastUtil {

    private static ToastUtil instance;

    private final Context context;

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void makeText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must name a string resource; otherwise Toast.makeText throws
     * Resources.NotFoundException.
     */
    public void makeText(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        getInstance(context).makeText(text);
    }
}
