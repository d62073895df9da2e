package com.ixlerix.xinge.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a scrolling parent: it measures to the full height of all its cells. */
public class NiewGridView extends GridView {

    public NiewGridView(Context context) {
        super(context);
    }

    public NiewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
