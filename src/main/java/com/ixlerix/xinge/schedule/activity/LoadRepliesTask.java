/*
 * Loads one page of replies for an affair and reply type under the AffairsManager database lock in
 * the background. On the main thread it applies them by `loadMode`: 1 calls `setReplies`, 2 calls
 * `mergeReplies`, and 3 calls `appendReplies`. When mode 3 finds nothing locally, has not fetched
 * before and the network is connected, it instead requests replies from the server once.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

class LoadRepliesTask extends AsyncTask<Integer, Void, ArrayList<AffairReply2>> {

    final ReplyListActivity activity;
    final long affairId;
    final int replyType, loadMode;

    LoadRepliesTask(ReplyListActivity activity, long affairId, int replyType, int loadMode) {
        this.activity = activity;
        this.affairId = affairId;
        this.replyType = replyType;
        this.loadMode = loadMode;
    }

    protected ArrayList<AffairReply2> loadReplies(Integer... params) {
        try {
            AffairsManager.getInstance().dbLock();
            // `params[0]` is the first value given to `execute`, so at least one Integer is
            // required. `retryCount` is read from the activity; ReplyListLoadListener sets it to
            // the number of replies already shown.
            return AffairsManager.getInstance().getReply(params[0], activity.retryCount, affairId, replyType);
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void applyReplies(ArrayList<AffairReply2> result) {
        super.onPostExecute(result);
        // The busy flag and refresh indicator are cleared before any mode handling, whatever the
        // result. Any other `loadMode` does only this.
        activity.isActive = false;
        activity.replyListView.onRefreshFinish();
        if (loadMode == 1) {
            // In modes 1 and 2 a null or empty result is ignored.
            if (result != null && result.size() != 0) {
                activity.setReplies(result);
            }
        } else if (loadMode == 2) {
            if (result != null && result.size() != 0) {
                activity.mergeReplies(result);
            }
        } else if (loadMode == 3) {
            // `hasFetched` limits the server fetch to once. Otherwise, including when offline,
            // `appendReplies` gets the result even if it is null or empty.
            if ((!activity.hasFetched) && (result == null || result.size() == 0) && NetworkUtils.isConnected(activity.context)) {
                activity.hasFetched = true;
                activity.pullDirection = 2;
                activity.fetchAffairFromServer(2, activity.affair.affairId);
            } else {
                activity.appendReplies(result);
            }
        }
    }

    @Override
    protected ArrayList<AffairReply2> doInBackground(Integer[] params) {
        return loadReplies(params);
    }

    @Override
    protected void onPostExecute(ArrayList<AffairReply2> affairNotifies) {
        applyReplies(affairNotifies);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
