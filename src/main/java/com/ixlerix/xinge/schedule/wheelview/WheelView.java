/*
 * Draws a vertical picker of adapter strings and turns touches into item changes. Touches go to a
 * GestureDetector built on WheelGestureListener. The package-visible fields (scroller,
 * lastScrollY, isScrolling, scrollingOffset, scrollHandler) are left open to it and to
 * WheelScrollHandler. doScroll adds pixel movement to scrollingOffset and steps currentItem by one
 * for each full item height passed. A release the detector does not handle calls justify, which
 * animates the leftover offset with the Scroller and posts message 1. finishScrolling clears the
 * offset at the end. Changing listeners hear about each new item through setCurrentItem. Scrolling
 * listeners are told through startScrolling and finishScrolling.
 */
package com.ixlerix.xinge.schedule.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: drag or fling to turn it; the item in the middle is the
 * current one. Scrolling is driven by WheelGestureListener and WheelScrollHandler.
 */
public class WheelView extends View {

    /**
     * The height of each row; with 5 visible rows the wheel asks for 180dp.
     */
    private static final int ITEM_HEIGHT_DP = 36;

    WheelAdapter adapter;
    int currentItem;
    /**
     * The pixel shift applied to every drawn row. A positive value moves rows down, toward earlier
     * items.
     */
    int scrollingOffset;
    /**
     * justify resets this to 0 before starting a new Scroller run, which also begins at 0.
     */
    int lastScrollY;
    boolean isCyclic;
    /**
     * Guards the listener calls, so each scroll brings one start and one finish notification.
     */
    boolean isScrolling;
    Scroller scroller;
    WheelScrollHandler scrollHandler;
    private int visibleItems = 5;
    private String label;
    private GestureDetector gestureDetector;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        // With long press off, holding still and then dragging still produces scroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
        scrollHandler = new WheelScrollHandler(this);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.BLACK);
        itemPaint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item (wrapped on a cyclic wheel, ignored out of range otherwise). */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps in either direction: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // The same index causes neither a listener call nor a redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    int getItemHeight() {
        return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an exact height from the parent and caps the wanted height under an
        // at-most limit.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // Draws one extra row beyond each edge, so rows entering during a scroll are already
        // painted; 5 visible rows draw offsets -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            int count = adapter.getItemsCount();
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null) {
                text = text + label;
            }
            // Subtracting half of ascent plus descent (ascent is negative) centres the text on the
            // row's middle rather than on its baseline.
            float y = center + i * itemHeight + scrollingOffset - (itemPaint.ascent() + itemPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // The view always returns true, so it keeps the whole gesture. Only a release the detector
        // leaves unhandled snaps the wheel.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /** Moves the wheel by delta pixels, turning the current item for each whole item passed. */
    void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Example: item height 100, current item 5, offset 250 gives a count of 2 and a position
        // of 3. After setCurrentItem(3) the offset becomes 250 - 200 = 50.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (isCyclic && itemsCount > 0) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else {
            // A non-cyclic wheel clamps at its ends. count becomes the steps actually taken, so
            // the extra offset stays and the rows can drag past the edge.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        // Keeps runaway offsets within one to two view heights, e.g. height 180 and offset 400
        // give 400 % 180 + 180 = 220.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    void clearMessages() {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
    }

    /** Sends message what (0: scrolling, 1: justifying) to the scroll handler. */
    void setNextMessage(int what) {
        // Both message kinds are cleared first, so only one is pending at a time.
        clearMessages();
        scrollHandler.sendEmptyMessage(what);
    }

    /** Scrolls the remaining offset away so that an item sits in the middle. */
    void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        // Past half an item, the offset is pushed a full item plus one pixel the other way, so the
        // scroll crosses into the next item. With height 100, offset 60 becomes -41, while 30
        // stays 30.
        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
            if (offset < 0) {
                offset += itemHeight + 1;
            } else {
                offset -= itemHeight + 1;
            }
        }
        // An offset of one pixel or less ends the scroll at once instead of animating.
        if (Math.abs(offset) > 1) {
            scroller.startScroll(0, 0, 0, offset, 400);
            setNextMessage(1);
        } else {
            finishScrolling();
        }
    }

    void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    void finishScrolling() {
        if (isScrolling) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            isScrolling = false;
        }
        // The offset is cleared and the wheel redrawn even when no scroll was under way.
        scrollingOffset = 0;
        invalidate();
    }
}
