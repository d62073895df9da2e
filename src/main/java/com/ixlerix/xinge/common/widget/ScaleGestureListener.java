package com.ixlerix.xinge.common.widget;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of an ImageViewTouch: the zoom stays between the view's minZoom and maxZoom, the image
 * scales about the fingers' focus and is then kept inside the view's edges.
 */
class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImageViewTouch view;

    ScaleGestureListener(ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.touchMode = TouchMode.ZOOM.ordinal();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float zoom = Math.max(view.minZoom, Math.min(view.maxZoom, view.currentZoom * detector.getScaleFactor()));
        float factor = zoom / view.currentZoom;
        view.currentZoom = zoom;
        view.extraWidth = view.viewWidth * zoom - view.viewWidth - 2 * view.offsetX * zoom;
        view.extraHeight = view.viewHeight * zoom - view.viewHeight - 2 * view.offsetY * zoom;
        view.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        ImageTouchListener.keepInside(view);
        view.setImageMatrix(view.imageMatrix);
        return true;
    }
}
