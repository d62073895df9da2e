package com.ixlerix.xinge.im.activity;

import android.view.View;

/**
 * The avatar is uploaded as soon as it is cropped, so saving only closes the screen.
 */
class SaveButtonListener implements View.OnClickListener {
	final SetPictureActivity activity;

	SaveButtonListener(SetPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
