package com.ixlerix.xinge.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.provider.ContactsContract;

import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.xinge.cms.ContactSyncManager;

/**
 * Background service that keeps the server's copy of the phone's contacts current and checks for a
 * newer app version for the client bound to it. A change of the phone's contacts queues a sync on
 * the SyncLooperThread's handler (ContactChangeObserver); the bound client talks to the service
 * through a Messenger over ClientMessageHandler (code 1 registers it and starts the version check,
 * whose UpdateCheckTask reports back to the same handler).
 */
public class ContactSyncService extends Service {

    /** The registered client's reply Messenger (code 1). */
    Messenger clientMessenger;

    /** Handler of the sync thread, set by SyncLooperThread once its looper runs. */
    Handler syncHandler;

    /** Receives the clients' commands and the version check's results. */
    Handler updateHandler;

    private ContactChangeObserver contactObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        updateHandler = new ClientMessageHandler(this);
        new Thread(new SyncLooperThread(this)).start();
        contactObserver = new ContactChangeObserver(this, new Handler());
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                contactObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(updateHandler).getBinder();
    }

    /** A client has registered: check for a newer version for it. */
    void registerClient() {
        XingeExecutor.executeOnBackgroundThread(new UpdateCheckTask(this));
    }

    /** Runs on the sync thread: uploads the phone's contacts to the server. */
    void updataContact() {
        ContactSyncManager.getInstance().uploadContacts(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contactObserver);
        if (syncHandler != null) {
            Looper looper = syncHandler.getLooper();
            looper.quit();
        }
        super.onDestroy();
    }
}
