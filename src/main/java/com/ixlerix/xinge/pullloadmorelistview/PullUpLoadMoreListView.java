/*
 * List view with pull-up loading on and pull-down loading off; every constructor passes false,
 * true to the base.
 */
package com.ixlerix.xinge.pullloadmorelistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可滑动添加数据的listview
 */
public class PullUpLoadMoreListView<T> extends PullLoadMoreListView<T> {


    public PullUpLoadMoreListView(Context context) {
        super(context, null, 0, false, true);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, false, true);
    }

    public PullUpLoadMoreListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style, false, true);
    }

    /**
     * Takes only the pull-up listener type, whose pull-down hooks are empty, and stores it as the
     * shared listener.
     */
    public void setPullUpLoadMoreListener(PullUpLoadMoreListener<T> mPullUpLoadMoreListener) {
        super.setLoadMoreListener(mPullUpLoadMoreListener);
    }


}
