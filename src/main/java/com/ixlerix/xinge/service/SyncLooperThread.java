/*
 * Gives the service's syncHandler a looper thread of its own, which is where queued contact
 * updates run.
 */
package com.ixlerix.xinge.service;

import android.os.Looper;

class SyncLooperThread implements Runnable {
    final ContactSyncService service;

    SyncLooperThread(ContactSyncService contactsyncservice) {
        service = contactsyncservice;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler must be built after prepare, because Handler() binds to the calling thread's
        // looper. loop() then blocks and dispatches messages.
        service.syncHandler = new ContactSyncHandler(this);
        Looper.loop();
    }
}
