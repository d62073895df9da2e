/*
 * Translates touch gestures into wheel motion by reading and writing WheelView's package fields
 * directly. A down event stops a running scroll. A drag moves the wheel by the finger's vertical
 * distance. A fling hands the motion to the wheel's scroller and starts the WheelScrollHandler
 * loop with message 0.
 */
package com.ixlerix.xinge.schedule.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that scrolls and flings the wheel.
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;

    WheelGestureListener(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns true only when it has stopped an in-progress scroll and cleared pending handler
        // messages.
        if (wheel.isScrolling) {
            wheel.scroller.forceFinished(true);
            wheel.clearMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,	float distanceX, final float distanceY) {
        wheel.startScrolling();
        // GestureDetector reports distance as previous minus current, so it is negated here.
        wheel.doScroll((int) -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Absolute scroll position in pixels. For example, item 3 with height 40 and offset 10
        // gives 130. The handler measures deltas from this value.
        wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollingOffset;
        // Cyclic wheels are unbounded. A non-cyclic wheel of 10 items at 40 px each is limited to
        // 0–400.
        int maxY = wheel.isCyclic ? Integer.MAX_VALUE : wheel.adapter.getItemsCount() * wheel.getItemHeight();
        int minY = wheel.isCyclic ? -maxY : 0;
        wheel.scroller.fling(0, wheel.lastScrollY, 0, (int) -velocityY/2, 0, 0, minY, maxY);
        // Message 0 makes the handler justify the wheel once the fling ends.
        wheel.setNextMessage(0);
        return true;
    }
}
