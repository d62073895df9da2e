/*
 * Loads the notifies not yet added on a background thread and marks each one read. Then, on the
 * main thread, it fills the pending jid list and the list view.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBNotify;

import java.util.List;

class NotifyLoadTask extends AsyncTask<Void, Void, List<DBNotify>> {
    final NotifyActivity activity;

    protected List<DBNotify> doInBackground(Void[] params) {
        // The result is stored on the activity as well as returned, so onPostExecute reads
        // activity.notifies, which is the same list.
        this.activity.notifies = ImDbFacade.queryNotifysHasNotAdd();
        for (DBNotify n : this.activity.notifies) {
            ImDbFacade.changeToRead(n.getJid());
        }
        return this.activity.notifies;
    }

    protected void onPostExecute(List<DBNotify> result) {
        super.onPostExecute(result);
        // A null or empty result leaves the list view without an adapter and pendingJids
        // unchanged.
        if ((this.activity.notifies != null) && (this.activity.notifies.size() > 0)) {
            for (DBNotify n : this.activity.notifies) {
                this.activity.pendingJids.add(n.getJid());
            }
            this.activity.adapter.setDatas(this.activity.notifies);
            this.activity.listView.setAdapter(this.activity.adapter);
        }
    }

    NotifyLoadTask(NotifyActivity activity) {
        this.activity = activity;
    }
}
