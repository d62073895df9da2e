/*
 * The pager attaches this tap listener once a downloaded image is shown. It sends flag 1 to the
 * bar listener regardless of thumbnail mode.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final ShowImagePagerView pager;
	PhotoTapListener(ShowImagePagerView pager) {
		this.pager= pager;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (pager.showBarListener != null) {
			pager.showBarListener.isShowBar(1);
		}
	}

}
