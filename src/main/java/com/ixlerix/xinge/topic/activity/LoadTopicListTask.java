/*
 * Loads topic summaries for TopicListActivity and applies them according to the load type given at
 * construction. Type 8 reads the pinned topics, and every other type reads the page through
 * getPartTopics. If reading throws a RuntimeException, the database file is deleted, the database
 * is obtained again, and an empty list takes the place of the result so the UI step still runs.
 * The UI step reveals the list and then sets, replaces, appends or reloads topics by type.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;

import android.view.View;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.io.File;
import java.util.ArrayList;

class LoadTopicListTask extends AsyncTask<Void, TopicSummary, ArrayList<TopicSummary>> {
    final TopicListActivity activity;
    final int page;
    final int topCount;
    final int type;

    LoadTopicListTask(TopicListActivity activity, int type, int page, int topCount) {
        this.activity = activity;
        this.type = type;
        this.page = page;
        this.topCount = topCount;
    }

    protected ArrayList<TopicSummary> doInBackground(Void... params) {
        return loadTopics(params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(ArrayList<TopicSummary> result) {
        showTopics(result);
    }

    protected ArrayList<TopicSummary> loadTopics(Void... params) {
        ArrayList<TopicSummary> results = null;
        try {
            // Types 1, 2 and 4 to 7 do the same as the default; only type 8 reads differently.
            switch (this.type) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    results = TopicManager.getInstance().getPartTopics(this.page, activity);
                    break;
                case 8:
                    // Starts at index 0 and asks for topCount entries, which the popup menu passes
                    // as the current list size.
                    results = TopicManager.getInstance().getTopTopics(0, this.topCount, activity.context);
                    break;
                default:
                    results = TopicManager.getInstance().getPartTopics(this.page, activity);
                    break;
            }
        } catch (RuntimeException e) {
            Logger.iForTopic(e.toString());
            // The database cannot be read: delete its file and create it again
            String path = TopicDatabase.getInstance(activity.context, ScheduleState.affairCount).getReadableDatabase().getPath();
            CommonUtils.deleteFile(new File(path));
            TopicDatabase.getInstance(activity.context, ScheduleState.affairCount);
            results = new ArrayList();
        }
        return results;
    }

    protected void showTopics(ArrayList<TopicSummary> result) {
        super.onPostExecute(result);
        activity.emptyLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listView.setSearching(false);
        switch (this.type) {
            case 1:
                activity.resumedFromCreate = false;
                Logger.iForTopic("z----------------r result" + result.size());
                activity.setTopicList(result);
                break;
            case 2:
                activity.replaceTopics(result);
                // After replacing, loadMode becomes -100, the same value onReLoad sets before a
                // type 5 load.
                activity.loadMode = -100;
                break;
            case 4:
                // An empty type 4 page resets loadMode to 0 and starts a type 0 load instead of
                // appending.
                if (result == null || result.size() <= 0) {
                    activity.loadMode = 0;
                    activity.loadTopics(0);
                } else {
                    activity.appendTopics(result);
                }
                break;
            // Type 5 has no break, so it logs both lines and then runs the type 8 path: reloading
            // is cleared and afterReload gets the result.
            case 5:
                Logger.iForTopic("z----------------r RELOAD size=" + result.size());
            case 8:
                Logger.iForTopic("z----------------r AFTER_SET_TOP size=" + result.size());
                activity.reloading = false;
                activity.afterReload(result);
                break;
            case 6:
                activity.appendTopicsAndSelect(result);
                break;
            case 7:
                activity.appendTopics(result);
                break;
            default:
        }
    }
}
