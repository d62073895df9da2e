package com.ixlerix.xinge.organization.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * The app's list view with an index bar (common.widget.ScrollListView) that also reports its
 * scrolling to one MyOnScrollListener, as the conversation and organization lists use it. Each
 * list carries one header row of its own before the rows the screens add (an empty one here),
 * which the screens' click listeners count.
 */
public class ScrollListView extends com.ixlerix.xinge.common.widget.ScrollListView implements AbsListView.OnScrollListener {

	/** Receives the list's scroll events. */
	public interface MyOnScrollListener {
		void MyOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void MyOnScrollStateChanged(AbsListView view, int scrollState);
	}

	private MyOnScrollListener myOnScrollListener;
	private OnScrollListener onScrollListener;

	public ScrollListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
		addHeaderView(new View(context), null, false);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		addHeaderView(new View(context), null, false);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
		addHeaderView(new View(context), null, false);
	}

	public void setonScrollListener(MyOnScrollListener listener) {
		this.myOnScrollListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The screens' listeners hand each event back to this list's onScroll below.
		super.setOnScrollListener(listener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (myOnScrollListener != null) {
			myOnScrollListener.MyOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (myOnScrollListener != null) {
			myOnScrollListener.MyOnScrollStateChanged(view, scrollState);
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
