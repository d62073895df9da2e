/*
 * Replacement for HListView of the HListView library (not served): a horizontal list of the
 * adapter's item views, laid out left to right, scrolled by dragging, smoothScrollBy and
 * setSelection, with taps reported as item clicks. It holds a view for every item (the app shows
 * short lists: selected members, emoticon tabs). Only the members that the app calls.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public class HListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final OverScroller scroller;
	private final GestureDetector gestures;
	private int pendingSelection = -1;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The tap is reported at once, with no pressed highlight on the child,
						// unlike the library's list, which draws its selector while an item is
						// pressed.
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				dragging = true;
				// Scrolling stops hard at both ends with no overscroll or edge glow, unlike the
				// library's list, which draws edge effects.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				postOnAnimation(scrollStep);
				return true;
			}
		});
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fillChildren();
	}

	/**
	 * Unlike the library's HListView, which makes views only for the items on screen and recycles
	 * them by view type, this stub rebuilds a child for every item on each data change and offers
	 * the old child at the same index as convertView, whatever its view type.
	 */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, i, lp, true);
		}
		requestLayout();
		invalidate();
	}

	/** Scrolls so that the item at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	/** Scrolls by distance pixels (positive: towards the last item) over duration milliseconds. */
	public void smoothScrollBy(int distance, int duration) {
		int start = getScrollX();
		scroller.startScroll(start, 0, clamp(start + distance) - start, 0, duration);
		postOnAnimation(scrollStep);
	}

	/** One frame of a running smooth scroll or fling. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(clamp(scroller.getCurrX()), 0);
				postOnAnimation(this);
			}
		}
	};

	private int contentWidth() {
		int count = getChildCount();
		return count == 0 ? 0 : getChildAt(count - 1).getRight() + getPaddingRight();
	}

	private int maxScroll() {
		return Math.max(0, contentWidth() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vertical = getPaddingTop() + getPaddingBottom();
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				int mode = lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vertical), mode);
			}
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
				resolveSize(maxHeight + vertical, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			scroller.forceFinished(true);
			scrollTo(clamp(getChildAt(pendingSelection).getLeft() - getPaddingLeft()), 0);
			pendingSelection = -1;
		} else {
			scrollTo(clamp(getScrollX()), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
		}
		gestures.onTouchEvent(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestures.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
