/*
 * Resets the search screen to its no-results state on the UI thread: it clears the results,
 * refreshes the adapter, removes list dividers, hides the list and shows the header title.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class OrgSearchEmptyResultRunnable implements Runnable {

	final OrgSearchTextWatcher2 textWatcher;
	
	OrgSearchEmptyResultRunnable(OrgSearchTextWatcher2 textWatcher) {
		this.textWatcher = textWatcher;
	}
	
	@Override
	public void run() {
		textWatcher.activity.results.clear();
		textWatcher.activity.searchAdapter.notifyDataSetChanged();
		textWatcher.activity.listView.setDivider(null);
		textWatcher.activity.listView.setVisibility(View.GONE);
		textWatcher.activity.headerTitle.setVisibility(View.VISIBLE);
	}
	
}
