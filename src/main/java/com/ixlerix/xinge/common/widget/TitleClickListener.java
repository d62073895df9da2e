package com.ixlerix.xinge.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells single and double taps on the bar apart: a second tap within 350 ms is a double tap,
 * otherwise the first tap counts as a single one when the time is up.
 */
class TitleClickListener implements View.OnClickListener {
    private static final int DOUBLE_CLICK_TIME = 350;
    private final SystemTitle title;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TitleClickListener(SystemTitle title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (title.clickable) {
            title.clickable = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!title.clickable) {
                        title.clickable = true;
                        title.onSingleClick();
                    }
                }
            }, DOUBLE_CLICK_TIME);
        } else {
            title.clickable = true;
            title.onDoubleClick();
        }
    }
}
