/*
 * A ListView that keeps a header row with a progress bar at the top and asks a listener for more
 * rows when the user scrolls up to that header. It registers itself as its own scroll listener and
 * forwards every scroll callback to an outer listener given through setOnScrollListener.
 * onScrollStateChanged records the scroll state that onScroll checks. mIsLoadingMore blocks repeat
 * requests from the moment a load starts until the caller reports it done with onLoadMoreComplete.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class LoadMoreTopListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "LoadMoreTopListView";

	private LayoutInflater mInflater;
	private RelativeLayout mHeaderView;
	private ProgressBar mProgressBarLoadMore;

	private OnScrollListener mOnScrollListener;
	private OnLoadMoreTopListener mOnLoadMoreListener;
	/**
	 * Set when a load is triggered and cleared only by onLoadMoreComplete, so it stays set if the
	 * caller never reports back.
	 */
	private boolean mIsLoadingMore = false;
	private int mCurrentScrollState;

	public LoadMoreTopListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreTopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = (RelativeLayout) mInflater.inflate(
				R.layout.load_more_header, this, false);
		mProgressBarLoadMore = (ProgressBar) mHeaderView
				.findViewById(R.id.load_more_progressBar);
		addHeaderView(mHeaderView);

		// Goes through super because the overridden setOnScrollListener only stores an outer
		// listener; without this the list would receive no scroll callbacks at all.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreTopListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Logger.d("HW_LOADMORE visibleItemCount = " + visibleItemCount);
		Logger.d("HW_LOADMORE totalItemCount = " + totalItemCount);

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}

		// When every row, header included, fits on screen there is nothing above to load, so the
		// bar is hidden and no load starts.
		if ((mOnLoadMoreListener != null)
				&& (visibleItemCount == totalItemCount)) {
			Logger.d("HW_LOADMORE loadMore mProgressBarLoadMore GONE");
			mProgressBarLoadMore.setVisibility(View.GONE);
		} else {
			Logger.d("HW_LOADMORE mIsLoadingMore = " + mIsLoadingMore);
			Logger.d("HW_LOADMORE firstVisibleItem = " + firstVisibleItem);
			Logger.d("HW_LOADMORE mCurrentScrollState = " + mCurrentScrollState);
			// Position 0 is the header, so this fires when the header is in view during a touch
			// scroll or fling; an idle list, e.g. right after layout, never triggers a load.
			if (!mIsLoadingMore && (firstVisibleItem == 0)
					&& (mCurrentScrollState != SCROLL_STATE_IDLE)) {
				mProgressBarLoadMore.setVisibility(View.VISIBLE);
				Logger.d("HW_LOADMORE loadMore mProgressBarLoadMore VISIBLE");

				mIsLoadingMore = true;
				loadMore();
			}
		}
	}

	public void loadMore() {
		Logger.d("HW_LOADMORE loadMore");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore(mHeaderView);
		}
	}

	public void onLoadMoreComplete(int lastMsgLimit, boolean isRePosition) {
		Logger.d("HW_LOADMORE_1 onLoadMoreComplete lastMsgLimit = "
				+ lastMsgLimit);

		mIsLoadingMore = false;
		mProgressBarLoadMore.setVisibility(View.GONE);

		// Positions count the header as 0, so lastMsgLimit 5 selects adapter row 4; any negative
		// value, e.g. -1, falls back to position 20.
		if (lastMsgLimit >= 0) {
			setSelection(lastMsgLimit);
		} else {
			setSelection(20);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public interface OnLoadMoreTopListener {

		public void onLoadMore(RelativeLayout headerView);
	}
}
