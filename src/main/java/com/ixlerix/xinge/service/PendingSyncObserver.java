/*
 * On each content change, removes every what 0 message still queued on syncHandler. This cancels
 * contact updates that ContactChangeObserver posted but that have not run yet.
 */
package com.ixlerix.xinge.service;

import android.database.ContentObserver;
import android.os.Handler;

class PendingSyncObserver extends ContentObserver {
    final ContactSyncService service;

    PendingSyncObserver(ContactSyncService contactsyncservice, Handler handler) {
        super(handler);
        service = contactsyncservice;
    }

    @Override
    public void onChange(boolean flag) {
        service.syncHandler.removeMessages(0);
    }
}
