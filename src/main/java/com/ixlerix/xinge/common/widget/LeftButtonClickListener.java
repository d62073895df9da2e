package com.ixlerix.xinge.common.widget;

import android.view.View;

/**
 * Attached once to the left button; hands the click to whatever setLeftClick set last.
 */
class LeftButtonClickListener implements View.OnClickListener {
    private final SystemTitle title;

    LeftButtonClickListener(SystemTitle title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (title.leftClickListener != null) {
            title.leftClickListener.onClick(v);
        }
    }
}
