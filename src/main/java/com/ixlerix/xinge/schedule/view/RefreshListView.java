/*
 * A ListView that refreshes when pulled down and asks for more rows at its end, built on a header
 * TextView that starts with zero height. Dragging down from the top grows the header by half the
 * finger travel. Releasing past 48dp pins the header at that height and calls onRefresh with the
 * current network state. The list is its own scroll listener. It records the first visible
 * position, which gates pulling, and calls onLoadMoring when scrolling stops on the last row.
 * onRefreshFinish resets the flags used by both paths.
 */
package com.ixlerix.xinge.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovel.android.util.NetworkUtils;

/**
 * A list that refreshes when pulled down from its top and asks for more rows when scrolled to its
 * end. The listener is told through PullRefreshListener; onRefreshFinish ends either state.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** Whether reaching the end of the list asks the listener for more rows. */
    public boolean loadMoreEnabled;

    private PullRefreshListener refreshListener;
    private TextView headerView;
    /**
     * Refreshing blocks new pulls until onRefreshFinish puts the state back to Pull_Down.
     */
    private RefreshState state = RefreshState.Pull_Down;
    private boolean loadingMore;
    /**
     * -1 means no press is under way; ACTION_DOWN sets it and release or cancel clears it.
     */
    private float downY = -1;
    private int firstVisible;
    private boolean searching;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setHeight(0);
        // The header carries null data and is not selectable, so getItemAtPosition(0) yields null
        // and every row's position is shifted by one.
        addHeaderView(headerView, null, false);
        // The list listens to its own scrolling. A later setOnScrollListener call would replace
        // this listener and stop both load-more and the top-of-list check.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(PullRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** While searching, the list shows search results and does not refresh when pulled. */
    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /** Ends a refresh or a load started by this list. */
    public void onRefreshFinish() {
        state = RefreshState.Pull_Down;
        loadingMore = false;
        headerView.setHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!searching && downY >= 0 && firstVisible == 0 && state != RefreshState.Refreshing) {
                // The drag is halved: 200px of finger travel gives a 100px header.
                int pulled = (int) (ev.getY() - downY) / 2;
                if (pulled > 0) {
                    headerView.setHeight(pulled);
                    // Dragging back under the threshold returns the state to Pull_Down, so the
                    // release only collapses the header.
                    state = pulled > headerThreshold() ? RefreshState.Release_Refresh : RefreshState.Pull_Down;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            downY = -1;
            if (state == RefreshState.Release_Refresh) {
                // From here until onRefreshFinish, the header stays at the threshold height and
                // further pulls are ignored.
                state = RefreshState.Refreshing;
                headerView.setHeight(headerThreshold());
                if (refreshListener != null) {
                    refreshListener.onRefresh(NetworkUtils.isConnected(getContext()));
                }
            } else if (state == RefreshState.Pull_Down) {
                headerView.setHeight(0);
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private int headerThreshold() {
        // 48dp in pixels, e.g. 144 at density 3.
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && refreshListener != null
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            loadingMore = true;
            refreshListener.onLoadMoring();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A value of 0 means the header row is in view; pulling only works then.
        firstVisible = firstVisibleItem;
    }
}
