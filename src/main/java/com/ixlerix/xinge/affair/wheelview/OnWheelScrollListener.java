package com.ixlerix.xinge.affair.wheelview;

import com.ixlerix.xinge.schedule.wheelview.WheelView;

/**
 * Scroll start and end callbacks; each receives the scrolling wheel.
 */
public interface OnWheelScrollListener {
	/**
	 * 滑动开始
	 * wheel the wheel view have the scroll
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滑动结束
	 * wheel the wheel view have the scroll
	 */
	void onScrollingFinished(WheelView wheel);
}
