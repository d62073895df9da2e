/*
 * Opens PhotoPagerActivity over the currently selected photos, starting at the first.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.ArrayList;
import java.util.Map;

/**
 * 预览按钮点击事件.
 */
class PreviewClickListener implements View.OnClickListener {
	final PhotoActivity activity;

	PreviewClickListener(final PhotoActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		Map <String, PhotoItem > selectedPhotos = ChatState.selectedPhotos;
		// With no selection there is nothing to preview.
		if(selectedPhotos.size() == 0)
			return;
		
		// Copies the selected items into a list the intent can carry as parcelables.
		ArrayList<PhotoItem> values = new ArrayList<PhotoItem>(selectedPhotos.values());
		Intent intent = new Intent(activity, PhotoPagerActivity.class);
		// Only mode 2 is forwarded; otherwise the pager reads mode 0 by default.
		if (activity.albumMode == 2) {
			intent.putExtra(
					"key_album_mode",
					2);
		}
		// fromType false tells the pager the list is already selected, so its select box starts
		// checked.
		intent.putExtra("fromType", false);

		intent.putParcelableArrayListExtra("ImagesListkey", values);
		intent.putExtra("fatherid", activity.fatherId);
		intent.putExtra("imageposition", 0);
		activity.startActivity(intent);
	}
}
