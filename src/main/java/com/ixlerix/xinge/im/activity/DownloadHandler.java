/*
 * Turns download progress messages into viewer state for ShowImageActivity. A what=1 message
 * carries a url in obj and a byte count in arg1, which is added to that url's DownloadProgress.
 * Once the total equals fileSize, the temporary cache file is renamed, the url's download task is
 * released, and its allPicUrls entry becomes the local file before the adapter and pager are
 * refreshed. A what=2 message, posted by the pause listener, only marks the image as loaded.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import android.view.View;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;

import java.io.File;

class DownloadHandler extends Handler {
	final ShowImageActivity activity;

	DownloadHandler(ShowImageActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			String url = (String) msg.obj;
			int i = msg.arg1;
			if (this.activity.imageLoaders.get(url) != null) {
				int j = this.activity.imageLoaders.get(url).fileSize;
				DownloadProgress localDownloadProgress = this.activity.imageLoaders
						.get(url);
				localDownloadProgress.complete = i + localDownloadProgress.complete;
				// Pager order is the reverse of allPicUrls: with 5 urls, page 0 maps to index 4.
				String currentUrl = this.activity.allPicUrls
						.get(-1 + this.activity.allPicUrls.size()
								- this.activity.pagerView.getCurrentItem());
				if (currentUrl.contains("_big."))
					currentUrl = currentUrl.replace("_big.", ".");
				// Both sides are compared in plain form, so the big and plain urls of one image
				// match.
				if (currentUrl.equals(url.replace("_big.", "."))) {
					this.activity.imageLoaded = false;
					double k = (100.0D * this.activity.imageLoaders
							.get(url).complete);
					int l = (int) (k / j);
				}
				Logger.iForIm("mHandler length:"
						+ this.activity.imageLoaders.get(url).complete
						+ " allSize:" + j);
				// Completion needs the summed chunks to equal fileSize exactly.
				if (this.activity.imageLoaders.get(url).complete == j) {
					if (currentUrl.equals(url.replace("_big.", "."))) {
						this.activity.actionButton.setVisibility(View.GONE);
						this.activity.loadingProgress.setVisibility(View.GONE);
						this.activity.bottomLayout.setVisibility(View.GONE);
					}
					// fileName keeps its leading slash, e.g. "/x_big.jpg", so the cache path joins it
					// after another "/".
					String fileName = url.substring(
							url.lastIndexOf("/"), url.length());
					String cachePath = StoragePaths.getCacheFilePath()
							+ "/" + fileName;
					File localFile = new File(cachePath + ".tmp");
					if (localFile.exists())
						localFile.renameTo(new File(cachePath));
					Logger.iForIm("mHandler url:" + url);
					// The task is used before its map entry is removed, since get returns null
					// afterwards.
					this.activity.downloadTasks
							.get(url).delete(url);
					this.activity.downloadTasks
							.get(url).reset();
					this.activity.downloadTasks.remove(url);
					this.activity.imageLoaders.remove(url);
					this.activity.imageLoaded = true;
					String plainUrl = url.replace("_big.", ".");
					int index = this.activity.allPicUrls.indexOf(plainUrl);
					boolean isDelete = false;
					// When the plain url is absent, the big url is looked up and flagged, and the
					// database update is skipped.
					if (index == -1) {
						index = this.activity.allPicUrls.indexOf(url);
						Logger.iForIm("mHandler download orginpic is delete?");
						isDelete = true;
					}
					if (index > -1) {
						this.activity.allPicUrls.remove(index);
						this.activity.allPicUrls.add(index, "file://" + cachePath);
						this.activity.imagePagerAdapter
								.setMsgUrl(this.activity.allPicUrls);
						this.activity.pagerView.refreshOriginalPic();
						if (!isDelete) {
							// allPicIds runs parallel to allPicUrls, so the same index gives this
							// image's message id.
							String msgId = this.activity.allPicIds
									.get(index);
							JJExecutorFactory
									.getCacheExecutor()
									.executeOnBackgroundThread(
											new UpdateMsgUrlTask(this,
													plainUrl, url, msgId));
						}
					}
				}
			}
		} else if (msg.what == 2) {
			this.activity.imageLoaded = true;
		}
	}
}
