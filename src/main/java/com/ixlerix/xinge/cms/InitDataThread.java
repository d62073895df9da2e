/*
 * Runs the navigator's login-state check off the main thread; its outcome reaches the caller only
 * as messages posted to the given handler.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.os.Handler;

class InitDataThread extends Thread {

    final Handler handler;

    final Context context;

    final AppNavigator navigator;

    InitDataThread(AppNavigator navigator, Context context, Handler handler) {
        this.navigator = navigator;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        navigator.checkLoginState(this.context,this.handler);
    }

}
