/*
 * Confirms the selection: it ignores an empty map, records the current album through
 * saveSelection, and returns to PhotoAlbumActivity with RESULT_OK.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.Map;

/**
 * 相册选择页面，确定（发送）按钮的点击事件.
 */
class SendClickListener implements View.OnClickListener {
	final PhotoActivity activity;

	SendClickListener(final PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// 选择的 图片 key 值 -value 键值对
		Map<String, PhotoItem> selectedPhotos = ChatState.selectedPhotos;

		if (selectedPhotos.size() == 0) {
			return;
		}
		activity.progressBar.setVisibility(View.VISIBLE);
		for (Map.Entry<String, PhotoItem> entry : selectedPhotos.entrySet()) {
			Logger.iForCommon("sendpic key:" + entry.getKey()
					+ " value:" + entry.getValue().getImgFile());
		}

		// Must run before finish and while album is set; it stores the bucket for the next visit.
		activity.saveSelection();

		Intent it = new Intent(activity, PhotoAlbumActivity.class);
		// No fromTopic extra is added, so PhotoAlbumActivity's onNewIntent reports OK.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.setResult(Activity.RESULT_OK);
		activity.startActivity(it);
		activity.finish();
	}
}
