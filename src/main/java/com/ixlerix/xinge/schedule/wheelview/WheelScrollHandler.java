/*
 * Steps the wheel's scroller animation one frame per message. Each message advances the scroller,
 * applies the change since lastScrollY (shared with the gesture listener) and reposts itself until
 * the scroller finishes. After that, message 0 justifies the wheel and any other message finishes
 * scrolling.
 */
package com.ixlerix.xinge.schedule.wheelview;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that drives the wheel's scroller animation.
 */
class WheelScrollHandler extends Handler {
    final WheelView wheel;

    WheelScrollHandler(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void handleMessage(Message msg) {
        wheel.scroller.computeScrollOffset();
        int currY = wheel.scroller.getCurrY();
        // Example: lastScrollY 130 and currY 100 give delta 30, so the wheel scrolls by 30.
        int delta = wheel.lastScrollY - currY;
        wheel.lastScrollY = currY;
        if (delta != 0) {
            wheel.doScroll(delta);
        }
        // Within one pixel of the target the scroller is forced to finish, so the loop ends.
        if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
            currY = wheel.scroller.getFinalY();
            wheel.scroller.forceFinished(true);
        }
        if (!wheel.scroller.isFinished()) {
            // Reposting with the same what keeps the final step (justify or finish) unchanged.
            wheel.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheel.justify();
        } else {
            wheel.finishScrolling();
        }
    }
}
