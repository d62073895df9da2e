package com.ixlerix.xinge.common.widget;

import android.widget.RelativeLayout;

/**
 * Told by LoadMoreTopListView that the list reached its top: load the older rows (the header
 * holds the progress bar).
 */
public interface LoadMoreListener {
    void onLoadMore(RelativeLayout headerView);
}
