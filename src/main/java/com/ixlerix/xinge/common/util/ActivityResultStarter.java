/*
 * Runnable that launches a stored Intent for a result, using a stored request code, through the
 * stored Context.
 */
package com.ixlerix.xinge.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

final class ActivityResultStarter implements Runnable {
    final Context context;
    final Intent intent;
    final int requestCode;

    ActivityResultStarter(Context context, Intent intent, int requestCode) {
        this.context = context;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    /**
     * run casts context to Activity, so a Context that is not an Activity throws
     * ClassCastException here.
     */
    @Override
    public void run() {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
