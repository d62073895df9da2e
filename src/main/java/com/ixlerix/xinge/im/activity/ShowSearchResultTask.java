/*
 * Shows chat room search results. A non-empty list goes into the adapter and a visible list view;
 * an empty one hides the list and shows the footer view instead.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import java.util.List;

import com.ixlerix.xinge.model.StringTriple;

class ShowSearchResultTask implements Runnable {
    final MyChatroomSearchActivity activity;
    final List<StringTriple> results;

    ShowSearchResultTask(MyChatroomSearchActivity activity, List<StringTriple> results) {
        this.activity = activity;
        this.results = results;
    }

    public void run() {
        if (this.results.size() > 0) {
            this.activity.footView.setVisibility(View.GONE);
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.adapter.setListData(this.results);
            this.activity.adapter.notifyDataSetChanged();
            return;
        }
        // For an empty list the adapter keeps its previous data and only the list view is hidden.
        // The list must not be null, because size() is called first.
        this.activity.footView.setVisibility(View.VISIBLE);
        this.activity.listView.setVisibility(View.GONE);
    }
}
