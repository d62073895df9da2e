package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served GridViewWithHeaderAndFooter (in.srain.cube) under the app's widget package: a grid
 * with full-width header and footer rows.
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
