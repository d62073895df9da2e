/*
 * Forwards a request from the last-photo popup to open an image to the footer listener, and does
 * nothing when no footer listener is set.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.net.Uri;

class ImageShowListener implements LastPhotoListener {

	final ChattingInputView inputView;

	ImageShowListener(ChattingInputView inputLayout) {
		this.inputView = inputLayout;
	}

	@Override
	public void OnStartShowImageActivity(Uri imageUri, boolean IsOthers) {
		if (inputView.footerListener != null)
			inputView.footerListener.OnStartShowImageActivityByPopWindow(
					imageUri, IsOthers);
	}

}
