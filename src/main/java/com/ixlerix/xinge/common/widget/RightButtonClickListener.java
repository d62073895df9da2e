package com.ixlerix.xinge.common.widget;

import android.view.View;

/**
 * Attached once to the right button; hands the click to whatever setRightClick set last.
 */
class RightButtonClickListener implements View.OnClickListener {
    private final SystemTitle title;

    RightButtonClickListener(SystemTitle title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (title.rightClickListener != null) {
            title.rightClickListener.onClick(v);
        }
    }
}
