/*
 * Turns pull-to-refresh events into topic list loads: load-more goes to the activity, refresh
 * starts a type 1 load when online, and reload starts a type 5 load.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.schedule.view.PullRefreshListener;
import com.cynovel.android.util.NetworkUtils;

class TopicListLoadListener implements PullRefreshListener {
    final TopicListActivity activity;

    TopicListLoadListener(TopicListActivity activity) {
        this.activity = activity;
    }

    public void onLoadMoring() {
        activity.loadMoreAtBottom();
    }

    public void onRefresh(boolean bNetWorkConnnected) {
        // Both the passed flag and a fresh connectivity check must be true; otherwise the spinner
        // is just stopped.
        if (bNetWorkConnnected && NetworkUtils.isConnected(activity.context)) {
            activity.loadMode = 1;
            activity.waitingForList = true;
            Logger.iForTopic("z----------------r onRefresh");
            activity.loadTopics(1);
            return;
        }
        activity.listView.onRefreshFinish();
    }

    public void onReLoad() {
        activity.lastLoadPosition = 0;
        // Any of reloading, resumedFromCreate or waitingForList blocks a new reload, and reloading
        // stays set until the type 5 task clears it; lastLoadPosition is reset in either case.
        if (!activity.reloading && !activity.resumedFromCreate && !activity.waitingForList) {
            Logger.iForTopic("z----------------r onReLoad");
            activity.reloading = true;
            activity.loadMode = -100;
            activity.loadTopics(5);
        }
    }
}
