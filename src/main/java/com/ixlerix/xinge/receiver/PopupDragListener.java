/*
 * Drags the call card with the finger. Every touch event first moves the window, then the switch
 * records down coordinates or resets them on release.
 */
package com.ixlerix.xinge.receiver;

import android.view.MotionEvent;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;

class PopupDragListener implements View.OnTouchListener {
    final CallStatePopup overlay;

    PopupDragListener(CallStatePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // x becomes the raw touch x minus half the measured width, e.g. a touch at 540 with a
        // 400-pixel card gives 340; y is derived the same way from height.
        overlay.layoutParams.x = (int) event.getRawX() - (overlay.overlayView.getMeasuredWidth() / 2);
        overlay.layoutParams.y = (int) event.getRawY() - (overlay.overlayView.getMeasuredHeight() / 2);

        try {
            // Removal of the card by the close icon makes this update throw; the error is only
            // logged.
            overlay.windowManager.updateViewLayout(overlay.overlayView, overlay.layoutParams);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        // On down, the raw coordinates copied are lastRawX and lastRawY, not the event's own.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                overlay.downX = event.getX();
                overlay.downY = event.getY();
                overlay.downRawX = overlay.lastRawX;
                overlay.downRawY = overlay.lastRawY;
                break;
            case MotionEvent.ACTION_UP:
                float upRawX = overlay.lastRawX;
                float upRawY = overlay.lastRawY;

                boolean isClick = (Math.abs(upRawX - overlay.downRawX) < 1.5)
                        && (Math.abs(upRawY - overlay.downRawY) < 1.5);

                if (isClick) {

                }
                overlay.downX = overlay.downY = 0;
                break;
        }
        // Returns false so the event is not consumed and the view's own touch handling still runs.
        return false;
    }
}
