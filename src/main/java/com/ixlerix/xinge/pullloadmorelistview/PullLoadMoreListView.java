/*
 * ListView that loads more data when scrolling stops at either end. onScroll records the visible
 * window, and onScrollStateChanged, or a downward drag in onTouchEvent when every row fits on
 * screen, calls startPullDown or startPullUp. Those methods show a progress bar as header or
 * footer and run the attached DataLoader, and PullDownCallback and PullUpCallback later remove the
 * bar and report to loadMoreListener. loadMoreListener is used without a null check, so it must be
 * set before any load starts, and headerAdded and footerAdded stop scrolls and drags from starting
 * a second load while a bar is shown.
 */
package com.ixlerix.xinge.pullloadmorelistview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixlerix.xinge.R;

/**
 * 可滑动添加数据的listview
 */
public class PullLoadMoreListView<T> extends ListView implements AbsListView.OnScrollListener {

    /**
     * Y of the last ACTION_DOWN, which onTouchEvent measures drags from.
     */
    int lastTouchY;
    LoadMoreListener<T> loadMoreListener;

    private DataLoader<T> pullDownTask;
    private DataLoader<T> pullUpTask;

    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;

    /**
     * When true, the matching task runs loadSync on the calling thread rather than
     * loadInBackground on the worker thread.
     */
    private boolean pullDownSync;
    private boolean pullUpSync;

    /**
     * Index one past the last visible row, compared with the adapter count to detect the bottom.
     */
    private int lastVisibleItem;
    private int firstVisibleItem;

    /**
     * Set while the matching progress bar is shown; each start method returns early if either is
     * set.
     */
    boolean headerAdded = false;
    boolean footerAdded = false;
    /**
     * True until a load completes; passed to the listener and used to skip the Pre hooks.
     */
    boolean isFirstLoad = true;
    /**
     * When every row fits on screen the list cannot scroll, so onScrollStateChanged returns early
     * and onTouchEvent triggers pull-down instead.
     */
    boolean allItemsVisible = false;
    ProgressBar headerProgressBar;
    ProgressBar footerProgressBar;

    public PullLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs, int style) {
        this(context, attrs, style, true, true);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs, int style, boolean mPullDownEnabled, boolean mPullUpEnabled) {
        super(context, attrs, style);
        this.pullUpEnabled = mPullUpEnabled;
        this.pullDownEnabled = mPullDownEnabled;
        initView();
    }

    private void startPullDown() {

        if (headerAdded || footerAdded) {
            return;
        }

        // Bar and flag are set before the task runs, so scroll or touch events during the load
        // return early above.
        addHeaderView(headerProgressBar);
        headerAdded = true;
        doPullDownTask();

    }

    private void startPullUp() {

        if (footerAdded || headerAdded) {
            return;
        }

        addFooterView(footerProgressBar);
        footerAdded = true;
        doPullUpTask();

    }

    void initView() {
        // The view listens to its own scrolling; setting another scroll listener later would stop
        // automatic loading.
        setSelected(true);
        setOnScrollListener(this);

        headerProgressBar = new ProgressBar(getContext());
        headerProgressBar.setIndeterminate(true);
        headerProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_bar));

        footerProgressBar = new ProgressBar(getContext());
        footerProgressBar.setIndeterminate(true);
        footerProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_bar));

    }

    /**
     * SDK 18及以下：增加footerview的时候先把adapter设置为null再设置加adapter回去
     */
    @Override
    public void addFooterView(View v) {
        // Before API level 19, ListView accepts header and footer views only while no adapter is
        // set, so an existing adapter is detached, the view is added and the same adapter is set
        // again.
        if(Build.VERSION.SDK_INT<= 18) {
            ListAdapter listAdapter= getAdapter();
            if (listAdapter != null) {
                setAdapter(null);
                super.addFooterView(v);
                setAdapter(listAdapter);
            } else {
                super.addFooterView(v);
            }
        } else {
            super.addFooterView(v);
        }
    }

    /**
     * SDK 18及以下：增加headerview的时候先把adapter设置为null再设置加adapter回去
     */
    @Override
    public void addHeaderView(View v) {
        if(Build.VERSION.SDK_INT<= 18) {
            ListAdapter listAdapter= getAdapter();
            if (listAdapter != null) {
                setAdapter(null);
                super.addHeaderView(v);
                setAdapter(listAdapter);
            } else {
                super.addHeaderView(v);
            }
        } else {
            super.addHeaderView(v);
        }
    }

    public void attachPullDownTask(DataLoader<T> task, boolean sync) {
        // A new pull-down task starts loading at once without the header bar, and its first result
        // is reported with isFirstLoad true.
        this.isFirstLoad = true;
        this.pullDownSync = sync;
        this.pullDownTask = task;
        this.pullDownTask.attachLoadMoreListener(new PullDownCallback(this));
        doPullDownTask();
    }

    public void attachPullUpTask(DataLoader<T> task, boolean sync) {
        this.pullUpSync = sync;
        this.pullUpTask = task;
        // Unlike attachPullDownTask this starts no load; it still resets isFirstLoad, which both
        // directions share.
        isFirstLoad = true;
        this.pullUpTask.attachLoadMoreListener(new PullUpCallback(this));
    }

    /**
     * 级联调用下拉更新任务
     */
    public final void doPullDownTask() {
        // The first load skips the Pre hook; the listener learns of it through the isFirstLoad
        // argument.
        if (!isFirstLoad)
            loadMoreListener.onPrePullDownLoadMore();

        // Without a task the load finishes at once with null content, doing the same cleanup as
        // PullDownCallback so the header bar does not stay.
        if (pullDownTask == null) {
            removeHeaderView(headerProgressBar);
            headerAdded = false;
            loadMoreListener.onPullDownLoadMoreCompleted(null, isFirstLoad);
            isFirstLoad = false;
            allItemsVisible = false;
        } else {
            pullDownTask.doTask(pullDownSync);
        }
    }

    /**
     * 级联调用上拉更新任务
     */
    public final void doPullUpTask() {
        if (!isFirstLoad)
            loadMoreListener.onPrePullUpLoadMore();

        // Same as the pull-down path, but allItemsVisible is left unchanged.
        if (pullUpTask == null) {
            removeFooterView(footerProgressBar);
            footerAdded = false;
            loadMoreListener.onPullUpLoadMoreCompleted(null, isFirstLoad);
            isFirstLoad = false;
        } else {
            pullUpTask.doTask(pullUpSync);
        }
    }

    public boolean isPullDownEnable() {
        return pullDownEnabled;
    }

    public boolean isPullUpEnable() {
        return pullUpEnabled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 5 with 10 visible gives 15, which equals an adapter count of 15 when the
        // last row is on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.firstVisibleItem = firstVisibleItem;
        allItemsVisible = (visibleItemCount == totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (allItemsVisible)
            return;
        // Both directions require the scroll to have come to rest; the bottom is tested first.
        if (pullUpEnabled && scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == getAdapter().getCount()) {
            startPullUp();
        } else if (pullDownEnabled && scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
            startPullDown();
        }
    }

    // 所有条目都可见时无法滚动，改为根据手势触发下拉
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (allItemsVisible) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) ev.getY();     //down event done
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag of more than 10 pixels below the touch-down point starts a pull-down;
                    // later MOVE events stop at the flag check in startPullDown.
                    if (pullDownEnabled && ((ev.getY())-(lastTouchY))>10)
                        startPullDown();        //user is drawing down
                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }

        }
        return super.onTouchEvent(ev);
    }

    // 纵向最大越界滚动距离固定为20
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 20, isTouchEvent);

    }

    public void setLoadMoreListener(LoadMoreListener<T> loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置启用下拉加载
     */
    public void setPullDownEnable(boolean enable) {
        pullDownEnabled = enable;
    }

    /**
     * 设置启用上拉加载
     */
    public void setPullUpEnable(boolean enable) {
        pullUpEnabled = enable;
    }

    /**
     * 在listview的UI线程中执行setSelection
     */
    public final void setSelection(PullLoadMoreListView<?> listView, int position) {
        // View.post queues the focus request and selection on listView's UI thread, so this may be
        // called from any thread.
        listView.post(new SetSelectionRunnable(this, listView, position));
    }

}
