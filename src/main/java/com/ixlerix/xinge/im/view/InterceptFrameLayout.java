package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The chat screen's root: while interception is on, each touch is offered to the callback first
 * (the input panel closes its pickers and keeps the touch); it also remembers its height before the
 * last size change, so the screen can tell when the soft keyboard shrank it.
 */
public class InterceptFrameLayout extends FrameLayout {

	private boolean intercept;
	private TouchInterceptListener callback;
	private int oldHeight;

	public InterceptFrameLayout(Context context) {
		super(context);
	}

	public InterceptFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Turns the offering of touches to the callback on or off. */
	public void toggleIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	public void setOnInterceptCallback(TouchInterceptListener callback) {
		this.callback = callback;
	}

	/** The height before the last size change; 0 until the layout has been resized once. */
	public int getOldHeight() {
		return oldHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		oldHeight = oldh;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (intercept && callback != null && callback.onIntercept(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
