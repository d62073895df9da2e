/*
 * ListView that loads earlier content when scrolled to its top, showing a spinner in a header row.
 * It registers itself as its own scroll listener and keeps any listener passed to
 * setOnScrollListener as a delegate, forwarding every scroll event to it. When the first row is
 * visible during a scroll and no load is running, it shows the spinner, sets isLoadingMore and
 * calls LoadMoreListener.onLoadMore with the header view. onLoadMoreComplete then clears the
 * guard, hides the spinner and moves the selection.
 */
package com.ixlerix.xinge.common.widget;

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
    private LayoutInflater inflater;
    private RelativeLayout headerView;
    private ProgressBar loadingBar;

    private OnScrollListener scrollListener;
    
    private int scrollState;
    
    private boolean isLoadingMore = false;

    public LoadMoreTopListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreTopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreTopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (RelativeLayout) inflater.inflate(
                R.layout.layout_load_more, this, false);
        loadingBar = (ProgressBar) headerView
                .findViewById(R.id.lay_load_more_loadding_progress);
        addHeaderView(headerView);
        // Calls super because this class overrides setOnScrollListener to store a delegate;
        // calling the override would never register this view with the list.
        super.setOnScrollListener(this);
    }

    public void loadMore() {
        Logger.iForCommon("HW_LOADMORE loadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(headerView);
        }
    }
    
    /**
     * Must be called after each load, or isLoadingMore stays true and no further load starts. A
     * non-negative ptopLastMsgLimit selects that row; a negative one falls back to row 20.
     */
    public void onLoadMoreComplete(int ptopLastMsgLimit, boolean hasMoreMsgs) {
        Logger.iForCommon("HW_LOADMORE_1 onLoadMoreComplete lastMsgLimit = " + ptopLastMsgLimit);

        isLoadingMore = false;
        loadingBar.setVisibility(View.GONE);

        if (ptopLastMsgLimit >= 0) {
            setSelection(ptopLastMsgLimit);
        } else {
            setSelection(20);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        Logger.iForCommon("HW_LOADMORE visibleItemCount = " + visibleItemCount);
        Logger.iForCommon("HW_LOADMORE totalItemCount = " + totalItemCount);

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // When every row fits on screen nothing can scroll, so the spinner is just hidden and no
        // load is started.
        if (loadMoreListener != null && visibleItemCount == totalItemCount) {
            Logger.iForCommon("HW_LOADMORE loadMore mProgressBarLoadMore GONE");
            loadingBar.setVisibility(View.GONE);
        } else {
            Logger.iForCommon("HW_LOADMORE mIsLoadingMore = " + isLoadingMore);
            Logger.iForCommon("HW_LOADMORE firstVisibleItem = "
                    + firstVisibleItem);
            Logger.iForCommon("HW_LOADMORE mCurrentScrollState = "
                    + scrollState);

            // Requires a scroll under way, so a list that merely opens at row 0 does not load by
            // itself; isLoadingMore blocks repeats while a load is pending.
            if (isLoadingMore == false && firstVisibleItem == 0
                    && scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                loadingBar.setVisibility(View.VISIBLE);
                Logger.iForCommon("HW_LOADMORE loadMore mProgressBarLoadMore VISIBLE");
                isLoadingMore = true;
                loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private LoadMoreListener loadMoreListener;
    
    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        // Stores the delegate only; this view stays the registered scroll listener and forwards
        // each event to it.
        this.scrollListener = scrollListener;
    }
}
