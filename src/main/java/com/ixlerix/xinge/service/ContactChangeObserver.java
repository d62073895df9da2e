/*
 * Turns each content change notification into a what 0 message on the service's syncHandler. The
 * contact update then runs on the sync looper thread, not on the observer's own handler.
 */
package com.ixlerix.xinge.service;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

class ContactChangeObserver extends ContentObserver {
    final ContactSyncService service;

    ContactChangeObserver(ContactSyncService contactsyncservice, Handler handler) {
        super(handler);
        service = contactsyncservice;
    }

    @Override
    public void onChange(boolean flag) {
        Message message = new Message();
        message.what = 0;
        service.syncHandler.sendMessage(message);
    }
}
