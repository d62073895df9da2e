/*
 * Clears a ClearableEditText when a touch is released over its clear icon, then hides the icon.
 */
package com.ixlerix.xinge.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch released on the clear icon (the right-hand drawable) empties the field.
 */
class ClearTextTouchListener implements View.OnTouchListener {
    final ClearableEditText editText;

    ClearTextTouchListener(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignored unless the icon is showing and the finger lifts.
        if (editText.getCompoundDrawables()[2] == null || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // The icon's column runs from the width minus the right padding minus the icon width to
        // the right edge.
        if (event.getX() > editText.getWidth() - editText.getPaddingRight()
                - editText.clearDrawable.getIntrinsicWidth()) {
            editText.setText("");
            editText.hideClearIcon();
        }
        return false;
    }
}
