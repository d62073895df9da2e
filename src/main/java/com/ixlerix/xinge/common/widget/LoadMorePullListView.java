/*
 * ListView with a loading spinner in a header row that asks an AutoLoadAction for more data when
 * the list is scrolled to its top. onScroll fires the action once per load, guarded by
 * isLoadingMore, and hides the spinner while every row fits on screen. The caller calls
 * loadFooterUnlock after a load to allow the next one, and the status methods toggle the spinner
 * and the loading and empty flags.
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

import com.ixlerix.xinge.R;

public class LoadMorePullListView extends ListView implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private RelativeLayout headerView;
    private ProgressBar loadingBar;

    public LoadMorePullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHeaderView();
    }

    private void initHeaderView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, so the header gets list layout params
        // before addHeaderView adds it.
        headerView = (RelativeLayout) inflater.inflate(R.layout.layout_load_more, this, false);
        loadingBar = (ProgressBar) headerView.findViewById(R.id.lay_load_more_loadding_progress);
        addHeaderView(headerView);
    }

    public void SetCustomSelection(int position) {
        if (position >= 0) {
            setSelection(position);
        } else {
            // A negative position falls back to row 20.
            setSelection(20);
        }
    }

    public void ShowLoadingFailStatus() {
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
    }

    public void ShowLoadingStatus() {
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
    }

    public int getLoadingViewHeight() {
        return loadingBar.getHeight();
    }

    /**
     * Clears the guard set in onScroll; until this is called, no further load fires.
     */
    public void loadFooterUnlock() {
        isLoadingMore = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (autoLoadAction != null) {
            // When all rows are visible nothing can scroll, so the spinner is hidden and no load
            // starts; totalItemCount counts the header row too.
            if (visibleItemCount == totalItemCount) {
                ShowLoadingFailStatus();
                return;
            }

            // Loads only when idle, with the header row at the top and a scroll under way;
            // scrollState is the value last saved by onScrollStateChanged, where 0 means idle.
            if (false == isLoadingMore && firstVisibleItem == 0
                    && scrollState != 0) {

                ShowLoadingStatus();

                // Set before calling the action so an onScroll arriving during the callback cannot
                // start a second load.
                isLoadingMore = true;

                autoLoadAction.doAction(this);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public void removeHeaderView() {
        if (headerView != null) {
            removeHeaderView(headerView);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setAutoLoadDataAction(AutoLoadAction autoLoadAction) {
        this.autoLoadAction = autoLoadAction;
    }

    public void showEmptyStatus() {
        isLoading = false;
        isEmpty = true;
        loadingBar.setVisibility(View.GONE);
    }

    public void showLoadingFailStatus(String errorInfo) {
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
    }

    int scrollState = 0;
    AutoLoadAction autoLoadAction = null;
    boolean isLoadingMore = false;
    Context context;
    private boolean isLoading = false;
    private boolean isEmpty = false;
}
