/*
 * Forwards a tap on a page's photo to the pager's bar listener with flag 1, but only when the
 * pager is not in thumbnail mode.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class AdapterPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

	final ImagePagerAdapter adapter;
	AdapterPhotoTapListener(ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (!adapter.pager.showThumb && adapter.pager.showBarListener != null) {
			adapter.pager.showBarListener.isShowBar(1);
		}
	}

}
