/*
 * Keeps the image viewer's page counter current while the pager scrolls. The counter is split over
 * two views, one showing "n /" and the other " total".
 */
package com.ixlerix.xinge.schedule.activity;

import android.support.v4.view.ViewPager;

class ImagePageIndicatorListener implements ViewPager.OnPageChangeListener {
    final ImageDetailsActivity activity;

    ImagePageIndicatorListener(ImageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Reads the pager's current item rather than the scroll arguments, and adds 1 so the first
        // image reads "1 /".
        activity.indexView.setText((activity.imagePager.getCurrentItem() + 1) + " /");
        activity.descriptionView.setText(" " + activity.images.size());
    }

    @Override
    public void onPageSelected(int arg0) {
    }
}
