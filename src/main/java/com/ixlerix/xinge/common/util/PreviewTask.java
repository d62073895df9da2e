package com.ixlerix.xinge.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hands the start of the screen to the main thread, whichever thread runs this (the delayed
 * launches run on a scheduler thread).
 */
final class PreviewTask implements Runnable {
    final Context context;
    final Intent intent;
    final Handler handler;
    final IntentStarter starter;

    PreviewTask(Context context, Intent intent, Handler handler, IntentStarter starter) {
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
