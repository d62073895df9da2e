/*
 * List view with pull-down loading on and pull-up loading off; every constructor passes true,
 * false to the base.
 */
package com.ixlerix.xinge.pullloadmorelistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可滑动添加数据的listview
 */
public class PullDownLoadMoreListView<T> extends PullLoadMoreListView<T> {

    public PullDownLoadMoreListView(Context context) {
        super(context, null, 0, true, false);
    }

    public PullDownLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, true, false);
    }

    public PullDownLoadMoreListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style, true, false);
    }

    /**
     * Takes only the pull-down listener type, whose pull-up hooks are empty, and stores it as the
     * shared loadMoreListener.
     */
    public void setPullDownLoadMoreListener(com.ixlerix.xinge.pullloadmorelistview.PullDownLoadMoreListener<T> mPullDownLoadMoreListener) {
        super.setLoadMoreListener(mPullDownLoadMoreListener);
    }

}
