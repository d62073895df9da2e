/*
 * When a page is selected, resets the zoom of that page's PhotoView to 1.0, finding the view by a
 * tag equal to its position.
 */
package com.ixlerix.xinge.schedule.activity;

import android.support.v4.view.ViewPager;

import uk.co.senab.photoview.PhotoView;

class ImagePageListener extends ViewPager.SimpleOnPageChangeListener {
    final ImageDetailsActivity activity;

    ImagePageListener(ImageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        PhotoView view = (PhotoView) activity.imagePager.findViewWithTag(position);
        // findViewWithTag returns null when no child carries that tag, and then nothing is reset.
        if (view != null) {
            view.setScale(1.0f);
        }
    }
}
