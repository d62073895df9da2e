/*
 * Listens to one page's direct image load. The adapter creates it with that page's views and
 * position. When loading finishes, it hides the progress and thumbnail views and records the
 * bitmap in the pager's loadedBitmaps, so getCurrentBitmap can return it. On failure it shows the
 * thumbnail again, and on start it posts message 0 to the page's ProgressHandler. Each event is
 * also forwarded to the pager's outer listener when one is set.
 */
package com.ixlerix.xinge.schedule.imagepagerview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.widget.FrescoPhotoView;

class ImageLoadCallback implements ImageLoadListener {

	final ImagePagerAdapter adapter;
	final Handler handler;
	final SimpleDraweeView thumbView;
	final ProgressBar progressBar;
	final FrescoPhotoView photoView;
	final int position;
	ImageLoadCallback(ImagePagerAdapter adapter, Handler handler,
			SimpleDraweeView thumbView, ProgressBar progressBar,
			FrescoPhotoView photoView, int position) {
		this.adapter = adapter;
		this.handler = handler;
		this.thumbView = thumbView;
		this.progressBar = progressBar;
		this.photoView = photoView;
		this.position = position;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage, String fileId, String storedPath) {
		progressBar.setVisibility(View.GONE);
		thumbView.setVisibility(View.GONE);
		Logger.iForSchedule("wzgl onloadind bigpic complete");
		// Only a non-empty uri with a real bitmap is forwarded and cached. The fileId is replaced
		// with null when forwarding.
		if (!Strings.isNullOrEmpty(imageUri) && loadedImage != null) {
			if (adapter.pager.listener != null)
				adapter.pager.listener.onLoadingComplete(imageUri, view,
						loadedImage, null, storedPath);
			adapter.pager.loadedBitmaps.put(position, loadedImage);
		} else {
			// 当查询本地文件拿去图片的需要置为不可见
			thumbView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, String failReason,
			int errorcode) {
		if (adapter.pager.listener != null) {
			// The reason and error code are not passed on: the outer listener always receives null
			// and 0.
			adapter.pager.listener.onLoadingFailed(imageUri, view, null, 0);
		}
		thumbView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		photoView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view, String fileId) {
		if (!Strings.isNullOrEmpty(imageUri)) {
			if (adapter.pager.listener != null) {
				adapter.pager.listener.onLoadingStarted(imageUri, view, null);
			}
			Logger.iForSchedule("HW_BITMAP2 onLoadingStarted imageUri = "
					+ imageUri);
			// ProgressHandler handles message 0 by hiding the progress bar only in thumbnail mode.
			// An empty uri sends no message.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current,
			int taotal, String fileid) {

	}

}
