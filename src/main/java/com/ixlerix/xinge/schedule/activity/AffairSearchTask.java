/*
 * Runs an affair search on a background thread under the AffairsManager database lock. Results
 * reach AffairSearchActivity only while the search box still holds the text this task was started
 * for. searchAffairs records query in lastQuery before querying, and onSearchResult compares the
 * current lowercased box text with it.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.Affair;

import java.util.ArrayList;
import java.util.Locale;

class AffairSearchTask extends AsyncTask<Object, Void, ArrayList<Affair>> {
    private String lastQuery;
    final AffairSearchActivity activity;
    final String query;

    AffairSearchTask(AffairSearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    protected ArrayList<Affair> searchAffairs(Object... params) {
        lastQuery = query;
        try {
            AffairsManager.getInstance().dbLock();
            // The search text comes from params[1], not from the query field, so callers must pass
            // at least two parameters with a String at index 1.
            return AffairsManager.getInstance().getSeachAffairs((String) params[1]);
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    protected void onSearchResult(ArrayList<Affair> result) {
        super.onPostExecute(result);
        String temp = activity.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
        // An empty box shows nothing. A task for "me" that finishes after the box reads "mee" is
        // dropped because the texts differ.
        if (!StringUtils.isNullOrEmpty(temp)) {
            if (!temp.equals(lastQuery)) {
                return;
            }
            activity.updateResults(result);
        }
    }

    @Override
    protected ArrayList<Affair> doInBackground(Object... params) {
        return searchAffairs(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<Affair> result) {
        onSearchResult(result);

    }

}
