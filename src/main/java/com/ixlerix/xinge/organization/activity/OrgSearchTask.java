/*
 * Runs an organization keyword search off the UI thread and shows the matches in the search
 * activity. The raw doInBackground and onPostExecute only cast their arguments and forward to
 * searchInBackground and showSearchResults. The first string parameter is the keyword, searched
 * within the activity's group.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.ArrayList;
import java.util.List;

class OrgSearchTask extends AsyncTask {

	final OrganizationSearchListActivity activity;
	
	OrgSearchTask(OrganizationSearchListActivity activity) {
		this.activity = activity;
	}
	
	protected List<OrgListItem> searchInBackground(String... params) {
		Logger.iForOrganization("Search in OrgSearchListActivity SearchTask Start");
		List<OrgListItem> results;
		// A task cancelled before it starts returns an empty list instead of querying.
		if (isCancelled()) {
			Logger.iForOrganization("Search in OrgSearchListActivity SearchTask cancelled in doInBackground");
			results = new ArrayList<OrgListItem>();
		} else {
			results = OrganizationManager.getInstance()
					.searchByKeyWord(activity.context, activity.group, params[0]);
			Logger.iForOrganization("Search in OrgSearchListActivity SearchTask end");
		}
		return results;
	}
	
	protected void showSearchResults(List<OrgListItem> results) {
		super.onPostExecute(results);
		// A cancelled task leaves the screen unchanged, so a newer search started by the text
		// watcher keeps control of the results.
		if (isCancelled()) {
			Logger.iForOrganization("Search in OrgSearchListActivity SearchTask cancelled in onPostExecute");
		} else {
			// Matches are dropped if the box was emptied while the search ran, so old results
			// never reappear over an empty query.
			if(TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
				results.clear();
			}
			if(null != activity.group) {
				activity.searchAdapter.setGroupName(activity.group.getName());
			}
			// The activity's list is refilled in place rather than replaced; the search tag and
			// group name are set before the adapter refresh.
			activity.results.clear();
			activity.results.addAll(results);
			activity.searchAdapter.setSearchTag(activity.searchEdit.getText().toString()); 
			activity.searchAdapter.notifyDataSetChanged();
			// The index bar and list show only when there are matches; otherwise the header title
			// takes their place.
			if (activity.results.size() > 0) {
				activity.listView.showIndexBar();
				activity.headerTitle.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
			} else {
				activity.listView.hideIndexBar();
				activity.headerTitle.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return searchInBackground((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showSearchResults((List<OrgListItem>) result);
	}
}
