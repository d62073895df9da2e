/*
 * Loads affairs from AffairsManager on a background thread while holding its database lock, then
 * hands the list to AffairListActivity in a way chosen by the type code given at construction.
 * doInBackground delegates to loadAffairs and onPostExecute to dispatchResult, so the lock is held
 * only for the query and every view change runs on the UI thread. The task reads and writes the
 * activity's package-visible fields directly, including listView, forceReload, pullDirection and
 * loadingMore.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;

class AffairListLoadTask extends AsyncTask<Object, Void, ArrayList<Affair>> {
    final AffairListActivity activity;
    /**
     * Selects both which query argument is used and which branch of dispatchResult handles the
     * result.
     */
    final int type;
    /**
     * Zero loads through getAffairs; any other value loads through getTopAffairs and passes this
     * value along.
     */
    final int topCount;

    AffairListLoadTask(AffairListActivity activity, int type, int topCount) {
        this.activity = activity;
        this.type = type;
        this.topCount = topCount;
    }

    /**
     * Callers must pass at least one parameter, and for types 4 and 6 it must be an Integer. For
     * every other type it is overwritten with 0: type 2 with params[0] = 15 queries with 0, while
     * type 4 with 15 queries with 15. The try/finally releases the lock even if the query throws.
     */
    protected ArrayList<Affair> loadAffairs(Object... params) {
        try {
            AffairsManager.getInstance().dbLock();
            params[0] = type == 4 || type == 6 ? params[0] : Integer.valueOf(0);
            if (topCount == 0) {
                return AffairsManager.getInstance().getAffairs((Integer) params[0]);
            } else {
                return AffairsManager.getInstance().getTopAffairs((Integer) params[0], topCount);
            }
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void dispatchResult(ArrayList<Affair> result) {
        super.onPostExecute(result);
        activity.emptyLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listView.setSearching(false);
        switch (type) {
            case 1:
                activity.forceReload = false;
                AffairListActivity.showAffairsOrEmpty(activity, result);
                break;
            case 2:
                activity.replaceAffairs(result);
                break;
            case 3:
                activity.listView.setSearching(true);
                activity.showAffairsOrEmpty(result);
                break;
            case 4:
                // A null or empty page on type 4 appends nothing; it sets the pull direction and
                // status to 2 instead.
                if (result != null && result.size() > 0) {
                    activity.appendAffairs(result);
                } else {
                    activity.pullDirection = 2;
                    activity.changePullStatus(2);
                }
                break;
            case 5:
                // Clears the flag that AffairListRefreshListener.onReLoad sets, so the next reload
                // can start.
                activity.loadingMore = false;
                activity.showResultBasedOnAffairsData(result);
                break;
            case 6:
                activity.appendAffairsAndScroll(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected ArrayList<Affair> doInBackground(Object... params) {
        return loadAffairs(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<Affair> result) {
        dispatchResult(result);
    }

}
