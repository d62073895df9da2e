/*
 * Pull-to-refresh callbacks for AffairChoseMemberActivity. onReLoad resets page and starts a
 * type-5 query only when neither a load nor a refresh is running, and sets loadingMore first to
 * block overlapping loads. A pull-down refresh just ends the indicator.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.schedule.view.PullRefreshListener;

class ChoseMemberListListener implements PullRefreshListener {
    final AffairChoseMemberActivity activity;

    ChoseMemberListListener(AffairChoseMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoring() {
        activity.loadMore();
    }

    @Override
    public void onReLoad() {
        activity.page = 0;
        if (!activity.loadingMore && !activity.refreshing) {
            activity.loadingMore = true;
            AffairChoseMemberActivity.queryAffairs(activity, null, 5);
        }

    }

    @Override
    public void onRefresh(boolean isTimeUpShowLastTime) {
        activity.listView.onRefreshFinish();
    }
}
