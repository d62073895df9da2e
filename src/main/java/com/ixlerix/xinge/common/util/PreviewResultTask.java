package com.ixlerix.xinge.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hands the start of the screen to the main thread, whichever thread runs this (the delayed
 * launches run on a scheduler thread).
 */
final class PreviewResultTask implements Runnable {
    final Context context;
    final Intent intent;
    final Handler handler;
    final ActivityResultStarter starter;

    PreviewResultTask(Context context, Intent intent, Handler handler, ActivityResultStarter starter) {
        this.context = context;
        this.intent = intent;
        this.handler = handler;
        this.starter = starter;
    }

    @Override
    public void run() {
        handler.post(starter);
    }
}
