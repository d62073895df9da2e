/*
 * Handles a tap on the last-photo preview. When a camera URI is stored, it passes the image URI to
 * the photo listener, stops the auto-close timer, dismisses the popup and recycles the thumbnail
 * bitmap.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.net.Uri;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.im.utils.ImUtils;

class LastPhotoClickListener implements View.OnClickListener {

	final LastPhotoPopupHelper popupHelper;

	LastPhotoClickListener(LastPhotoPopupHelper helper) {
		this.popupHelper = helper;
	}

	@Override
	public void onClick(View v) {
		if (StringUtils.isNullOrEmpty(popupHelper.lastCameraUri)) {
			return;
		}

		Uri uri = Uri.parse(ImUtils.getUriFromLocal(popupHelper.lastCameraUri));
		if (popupHelper.lastPhotoListener != null) {
			popupHelper.lastPhotoListener.OnStartShowImageActivity(uri, false);
		}

		// The timer is cancelled but the field is kept, unlike ReleasePopWindow, which also sets
		// it to null.
		if (popupHelper.countDownTimer != null) {
			popupHelper.countDownTimer.cancel();
		}

		if (popupHelper.popupWindow != null) {
			
			popupHelper.popupWindow.dismiss();
			
			if (popupHelper.lastCameraThumb != null
					&& !popupHelper.lastCameraThumb.isRecycled()) {
				popupHelper.lastCameraThumb.recycle();
			}
		}
	}

}
