/*
 * Runnable that starts a stored Intent through a stored Context's startActivity; PreviewLauncher
 * passes it to PreviewTask for immediate or delayed launch.
 */
package com.ixlerix.xinge.common.util;

import android.content.Context;
import android.content.Intent;

final class IntentStarter implements Runnable {
    final Context context;
    final Intent intent;

    IntentStarter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.startActivity(intent);
    }
}
