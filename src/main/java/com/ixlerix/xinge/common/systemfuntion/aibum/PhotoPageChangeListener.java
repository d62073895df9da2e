/*
 * Updates the pager's controls each time a page is selected. It resets that page's photo zoom,
 * shows "n / total", sets the select checkbox from the selection state, and shows the photo's size
 * when original size is checked. Scroll callbacks are ignored.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.support.v4.view.ViewPager;

import uk.co.senab.photoview.PhotoView;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoPagerActivity activity;

    PhotoPageChangeListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // PhotoPagerAdapter tags each PhotoView with its position, so this lookup finds the page's
        // view. It returns null when that view is not attached.
        PhotoView photoView = (PhotoView) activity.viewPager.findViewWithTag(position);
        if (photoView != null) {
            photoView.setScale(1.0F);
        }

        int currentItem = activity.viewPager.getCurrentItem();
        // Indexes start at zero, so index 2 shows "3 /".
        activity.positionText.setText("" + (currentItem + 1) + " /");
        activity.totalText.setText(" " + activity.photos.size());
        // With fromType false, a page counts as selected unless it was unchecked into
        // tempSelected. With fromType true, a page is checked only if its photo ID is in
        // selectedPhotos.
        if (!activity.fromType) {
            if (activity.tempSelected != null && activity.tempSelected.containsKey(Integer.valueOf(currentItem))) {
                activity.selectCheckBox.setChecked(false);
            } else {
                activity.selectCheckBox.setChecked(true);
            }
        } else if (activity.selectedPhotos != null && activity.selectedPhotos.containsKey(String.valueOf(activity.photos.get(currentItem).getPhotoID()))) {
            activity.selectCheckBox.setChecked(true);
        } else {
            activity.selectCheckBox.setChecked(false);
        }

        if (activity.originalCheckBox.isChecked()) {
            activity.originalSizeText.setText("原图" + activity.formatFileSize(activity.photos.get(currentItem).getPicSize(), activity.photos.get(currentItem).getImgFile()));
        }

    }
}
