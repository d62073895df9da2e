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

    /** The app's listeners take the grid's own position, header cells included (they count them off themselves). */
    @Override
    public void setOnItemClickListener(final OnItemClickListener l) {
        super.setOnItemClickListener(l == null ? null : (p, v, at, id) -> l.onItemClick(p, v, at + getHeaderViewCount() * getNumColumns(), id));
    }
}
