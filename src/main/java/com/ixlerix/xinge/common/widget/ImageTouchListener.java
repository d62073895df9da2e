package com.ixlerix.xinge.common.widget;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on an ImageViewTouch: two fingers go to its pinch-zoom detector, one finger drags a
 * zoomed image within the view's edges, and a touch that barely moved is a click.
 */
class ImageTouchListener implements View.OnTouchListener {
    private static final float CLICK_SLOP = 3f;
    final ImageViewTouch view;

    ImageTouchListener(ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.lastPoint.set(x, y);
                view.startPoint.set(x, y);
                view.touchMode = TouchMode.DRAG.ordinal();
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.touchMode == TouchMode.DRAG.ordinal()) {
                    view.imageMatrix.postTranslate(x - view.lastPoint.x, y - view.lastPoint.y);
                    keepInside(view);
                    view.lastPoint.set(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                view.touchMode = TouchMode.NONE.ordinal();
                if (Math.abs(x - view.startPoint.x) < CLICK_SLOP && Math.abs(y - view.startPoint.y) < CLICK_SLOP) {
                    view.performClick();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                view.touchMode = TouchMode.NONE.ordinal();
                break;
        }
        view.setImageMatrix(view.imageMatrix);
        return true;
    }

    /**
     * Moves the image back so that, along each axis, one larger than the view covers it edge to edge
     * and one smaller than the view stays centred.
     */
    static void keepInside(ImageViewTouch view) {
        view.imageMatrix.getValues(view.matrixValues);
        float width = view.imageWidth * view.matrixValues[Matrix.MSCALE_X];
        float height = view.imageHeight * view.matrixValues[Matrix.MSCALE_Y];
        float left = view.matrixValues[Matrix.MTRANS_X];
        float top = view.matrixValues[Matrix.MTRANS_Y];
        view.imageMatrix.postTranslate(shift(left, width, view.viewWidth), shift(top, height, view.viewHeight));
    }

    private static float shift(float start, float size, float room) {
        if (size <= room) {
            return (room - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (start + size < room) {
            return room - (start + size);
        }
        return 0;
    }
}
