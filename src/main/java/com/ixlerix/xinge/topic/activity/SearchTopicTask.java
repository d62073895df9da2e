/*
 * Runs a topic search under the database lock and shows the result only if it still matches the
 * search field. lastQuery is set from the constructor's query when the background step starts. The
 * UI step compares it with the current lowercased field text, so results for an older query that
 * arrive after newer typing are dropped.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;

import java.util.ArrayList;
import java.util.Locale;

class SearchTopicTask extends AsyncTask<Object, TopicSummary, ArrayList<TopicSummary>> {
    final TopicSearchActivity activity;
    private String lastQuery = null;
    final String query;

    SearchTopicTask(TopicSearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    protected ArrayList<TopicSummary> doInBackground(Object... params) {
        return searchTopics(params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(ArrayList<TopicSummary> result) {
        showSearchResults(result);
    }

    protected ArrayList<TopicSummary> searchTopics(Object... params) {
        this.lastQuery = this.query;
        ArrayList<TopicSummary> result = null;
        try {
            TopicManager.getInstance().dbLock(activity.context);
            // The search text is read from the second execute argument, params[1], not from the
            // query field.
            result = TopicManager.getInstance().getSeachTopics((String) params[1], activity);
            return result;
        } finally {
            TopicManager.getInstance().dbUnLock(activity.context);
        }
    }

    protected void showSearchResults(ArrayList<TopicSummary> result) {
        super.onPostExecute(result);
        String text = activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
        if (!StringUtils.isNullOrEmpty(text) && text.equals(this.lastQuery)) {
            activity.showResultsOrEmpty(result);
        }
    }
}
