/*
 * Searches the current group tree off the UI thread: collectMatches fills a list with the items
 * under activity.currentNode that match the key. The result then goes through filterDumpData
 * before showResults displays it.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.ArrayList;
import java.util.List;

class SearchFilterTask extends AsyncTask<String, Void, List<OrgListItem>> {

    final GroupSearchSelectActivity activity;

    SearchFilterTask(GroupSearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<OrgListItem> doInBackground(String... params) {
        // Only the first string in params is used as the search key.
        final String key = params[0];
        ArrayList<OrgListItem> data = new ArrayList<OrgListItem>();
        GroupSearchSelectActivity.collectMatches(key, activity.currentNode, data);
        return data;
    }


    @Override
    protected void onPostExecute(List<OrgListItem> data) {
        showFilterResult(data);
    }

    protected void showFilterResult(List<OrgListItem> data) {
        super.onPostExecute(data);

        GroupMemModeSelectActivity.filterDumpData(data);
        activity.showResults(data);
    }
}
