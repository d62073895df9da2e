/*
 * Toggles full-screen viewing on each photo tap: one tap hides the title and bottom bars, and the
 * next tap shows them again. The activity's originalChecked field records the current state and is
 * reached through the adapter.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final PhotoPagerAdapter adapter;

    PhotoTapListener(PhotoPagerAdapter photopageradapter) {
        this.adapter = photopageradapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (!this.adapter.activity.originalChecked) {
            this.adapter.activity.originalChecked = true;
            this.adapter.activity.titleBar.setVisibility(View.GONE);
            this.adapter.activity.bottomBar.setVisibility(View.GONE);
        } else {
            this.adapter.activity.originalChecked = false;
            this.adapter.activity.titleBar.setVisibility(View.VISIBLE);
            this.adapter.activity.bottomBar.setVisibility(View.VISIBLE);
        }
    }
}
