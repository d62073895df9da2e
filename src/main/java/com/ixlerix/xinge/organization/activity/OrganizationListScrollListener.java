/*
 * Forwards both scroll callbacks unchanged to the activity's organization list view, which takes
 * the same arguments as AbsListView.OnScrollListener.
 */
package com.ixlerix.xinge.organization.activity;

import android.widget.AbsListView;

class OrganizationListScrollListener implements AbsListView.OnScrollListener {

	final OrganizationListActivity activity;
	
	OrganizationListScrollListener(final OrganizationListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScroll(final AbsListView view, 
			              final int firstVisibleItem, 
			              final int visibleItemCount,
			              final int totalItemCount) {
		activity.orgListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);	
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		activity.orgListView.onScrollStateChanged(view, scrollState);
	}
	
}
