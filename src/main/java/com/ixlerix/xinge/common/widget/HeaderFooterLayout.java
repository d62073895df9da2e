/*
 * Header or footer container for GridViewWithHeaderAndFooter that spans the grid's inner width
 * rather than one column. onMeasure sets its width to the grid's measured width minus the grid's
 * left and right padding, keeping the incoming mode, and onLayout moves it to match.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class HeaderFooterLayout extends FrameLayout {
    final GridViewWithHeaderAndFooter gridView;
    public HeaderFooterLayout(GridViewWithHeaderAndFooter gridViewWithHeaderAndFooter, Context context) {
        super(context);
        this.gridView=gridViewWithHeaderAndFooter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int computedLeft = this.gridView.getPaddingLeft() + this.getPaddingLeft();
        // Aligns the left edge to grid padding plus own padding, e.g. grid padding 16, own padding
        // 0, laid out at l=0: shifted right by 16.
        if (computedLeft != l) {
            this.offsetLeftAndRight(computedLeft - l);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(
                this.gridView.getMeasuredWidth() - this.gridView.getPaddingLeft() - this.gridView.getPaddingRight(),
                View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec
        );
    }
}
