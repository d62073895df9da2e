/*
 * Connects the affair list's pull-to-refresh callbacks to AffairListActivity. onReLoad resets page
 * to 0 and starts a type-5 load only when neither loadingMore nor forceReload is set. It sets
 * loadingMore before loading so repeated pulls don't start overlapping loads; AffairListLoadTask
 * clears it when type 5 finishes.
 */
package com.ixlerix.xinge.schedule.activity;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.schedule.view.PullRefreshListener;

class AffairListRefreshListener implements PullRefreshListener {
    final AffairListActivity activity;

    AffairListRefreshListener(AffairListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoring() {
        activity.loadMore();
    }

    @Override
    public void onReLoad() {
        activity.page = 0;
        if (!activity.loadingMore && !activity.forceReload) {
            activity.loadingMore = true;
            AffairListActivity.loadAffairs(activity, null, 5);
        }
    }

    @Override
    public void onRefresh(boolean isTimeUpShowLastTime) {
        // Without the flag or without a network connection the refresh indicator is ended at once
        // instead of changing the pull status.
        if (isTimeUpShowLastTime && NetworkUtils.isConnected(activity.context)) {
            activity.pullDirection = 1;
            activity.changePullStatus(1);
        } else {
            activity.listView.onRefreshFinish();
        }
    }
}
