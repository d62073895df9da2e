package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;

/**
 * Applies notify deletions on the activity's handler once the server has confirmed them: message
 * 100 removes one notify and message 101 removes all of them. Both close the progress dialog
 * first.
 */
class NotifyMessageHandler implements Handler.Callback {
    final NotifyActivity activity;

    public boolean handleMessage(Message msg) {
        Bundle bd;
        switch (msg.what) {
            // The bundle holds the jid and position packed by NotifyDeleteItemCallback. The notify
            // is removed from the database and pendingJids by jid, and from the list by that
            // index.
            case 100:
                this.activity.closeDialog();
                bd = msg.getData();
                if (bd != null) {
                    String jid = bd.getString("jid");
                    int pos = bd.getInt("pos");
                    ImDbFacade.deleteNotifyByJid(jid);
                    this.activity.pendingJids.remove(jid);
                    this.activity.notifies.remove(pos);
                    this.activity.adapter.notifyDataSetChanged();
                }
                break;
            case 101:
                this.activity.closeDialog();
                // All three stores are emptied together: the notifies in the database,
                // pendingJids, and the list shown by the adapter.
                ImDbFacade.deleteAllNotify();
                this.activity.pendingJids.clear();
                this.activity.notifies.clear();
                this.activity.adapter.notifyDataSetChanged();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    NotifyMessageHandler(NotifyActivity activity) {
        this.activity = activity;
    }
}
