/*
 * Reads topic summaries for the member picker off the UI thread and applies them to
 * TopicChoseMemberListActivity. The background step holds TopicManager's database lock for the
 * query and releases it in finally, even if the read throws. On the UI thread it hides the empty
 * layout, shows the list and ends its searching state. The mode given at construction then decides
 * the rest: 1 clears hasMore and replaces the list, 4 appends, and 5 clears isLoading and hands
 * the result over.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;

import android.view.View;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;

class LoadChoseMemberTask extends AsyncTask<Void, TopicSummary, ArrayList<TopicSummary>> {
    final TopicChoseMemberListActivity activity;
    final int mode;
    /**
     * Passed to getChoseMemberTopics to select which topics are read.
     */
    final int type;

    LoadChoseMemberTask(TopicChoseMemberListActivity activity, int type, int mode) {
        this.activity = activity;
        this.type = type;
        this.mode = mode;
    }

    protected ArrayList<TopicSummary> doInBackground(Void... params) {
        return loadChoseMembers(params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(ArrayList<TopicSummary> result) {
        showChoseMembers(result);
    }

    protected ArrayList<TopicSummary> loadChoseMembers(Void... params) {
        try {
            TopicManager.getInstance().dbLock(activity.context);
            ArrayList<TopicSummary> choseMembers = TopicManager.getInstance().getChoseMemberTopics(this.type, activity.context);
            return choseMembers;
        } finally {
            TopicManager.getInstance().dbUnLock(activity.context);
        }
    }

    protected void showChoseMembers(ArrayList<TopicSummary> result) {
        super.onPostExecute(result);
        activity.emptyLayout.setVisibility(View.GONE);
        activity.memberListView.setVisibility(View.VISIBLE);
        activity.memberListView.setSearching(false);
        // Modes other than 1, 4 and 5 only reveal the list; modes 1 and 5 pass a null result on as
        // it is, while mode 4 ignores it.
        switch (this.mode) {
            case 1:
                activity.hasMore = false;
                activity.showMembers(result);
                return;
            case 4:
                if (result != null) {
                    activity.appendMembers(result);
                    return;
                }
                return;
            case 5:
                activity.isLoading = false;
                activity.onMembersLoaded(result);
                return;
            default:
                return;
        }
    }
}
