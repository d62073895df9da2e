/*
 * Moves the save-contact prompt with the finger: each touch event sets x and y to the raw touch
 * point minus half the prompt's measured size, pushes the layout params shared with the call card,
 * and returns false without consuming the event.
 */
package com.ixlerix.xinge.receiver;

import android.view.MotionEvent;
import android.view.View;

class TipsDragListener implements View.OnTouchListener {
    final CallStatePopup overlay;

    TipsDragListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        overlay.layoutParams.x = (int) event.getRawX() - (overlay.tipsDialog.getMeasuredWidth() / 2);
        overlay.layoutParams.y = (int) event.getRawY() - (overlay.tipsDialog.getMeasuredHeight() / 2);

        try {
            overlay.windowManager.updateViewLayout(overlay.tipsDialog, overlay.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
