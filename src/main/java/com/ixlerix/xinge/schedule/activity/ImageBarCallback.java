/*
 * Reacts to the image pager's bar signal: flag 1 closes the image viewer, flag 2 shows its menu,
 * and any other value is ignored.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.schedule.imagepagerview.ShowBarListener;

class ImageBarCallback implements ShowBarListener {
    final ImageDetailsActivity activity;

    ImageBarCallback(ImageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void isShowBar(int flag) {
        if (flag == 1) {
            activity.finish();
        } else if (flag == 2) {
            activity.showMenu();
        }
    }
}
