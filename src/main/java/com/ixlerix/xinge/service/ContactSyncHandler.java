/*
 * Runs on the looper set up by SyncLooperThread. It calls the service's updataContact only for
 * what 0 messages; any other what returns without doing anything.
 */
package com.ixlerix.xinge.service;

import android.os.Handler;
import android.os.Message;

class ContactSyncHandler extends Handler {
    final SyncLooperThread looperThread;

    ContactSyncHandler(SyncLooperThread synclooperthread) {
        super();
        looperThread = synclooperthread;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 0:
                break;
        }
        looperThread.service.updataContact();
    }
}
