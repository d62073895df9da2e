/*
 * Draws an index column over the list's right edge and turns touches there into jumps. The
 * sections come from the adapter's SectionIndexer, looked up through the header wrapper on every
 * draw and touch, and the bar exists only while its flag is set and there is at least one section.
 * Drawing and touch handling share one geometry: the bar width, and an equal slice of the view
 * height per section. DisableListViewScroll switches onMeasure so that every row is measured.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar at its right edge: the sections of a SectionIndexer adapter, and a
 * touch on one of them jumps to it. DisableListViewScroll makes it as tall as all its rows, for a
 * list inside a ScrollView.
 */
public class ScrollListView extends ListView {

    private static final float BAR_WIDTH_DP = 24f;
    private boolean indexBarShown = true;
    private boolean fullHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScrollListView(Context context) {
        super(context);
        init();
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void showIndexBar() {
        indexBarShown = true;
        invalidate();
    }

    public void hideIndexBar() {
        indexBarShown = false;
        invalidate();
    }

    public void DisableListViewScroll() {
        fullHeight = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullHeight) {
            // AT_MOST with a huge size makes ListView measure all its rows and take their total
            // height; the size is shifted right by 2 because a MeasureSpec keeps its mode in the
            // top two bits.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter once headers or footers are added,
        // so the indexer is the wrapped adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] sections() {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        return indexBarShown && sections != null && sections.length > 0 ? sections : null;
    }

    private float barWidth() {
        return BAR_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        // Example: a height of 520 with 26 sections gives a step of 20, so section 0 is centred at
        // 10; textSize/3 lowers the baseline so the letter sits near that centre.
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = sections();
        // Touches within barWidth of the right edge belong to the bar; all others go to the list.
        if (sections != null && ev.getX() >= getWidth() - barWidth()) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Example: y 250 in a 520-tall view with 26 sections gives 250*26/520 = 12.5, cut
                // to 12. max(1, height) avoids dividing by zero before layout.
                int section = (int) (ev.getY() * sections.length / Math.max(1, getHeight()));
                // A move can go above or below the view, so the section is clamped into range.
                section = Math.max(0, Math.min(sections.length - 1, section));
                int position = indexer().getPositionForSection(section);
                if (position >= 0) {
                    // The indexer counts rows of the wrapped adapter, so the header rows are added
                    // back; a negative position is ignored.
                    setSelection(position + getHeaderViewsCount());
                }
            }
            // Every touch on the bar is consumed, up included, so the list neither scrolls nor
            // clicks under it.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
