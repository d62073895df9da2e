package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.storage.StoragePaths;
import com.ixlerix.xinge.im.utils.download.FileDownloader;

import java.io.File;

/**
 * Message 1 adds arg1 to the progress of the download whose url is in obj. Message 2 marks the
 * image as loaded.
 */
class DownloadHandler extends Handler {
	final ShowImageActivity activity;

	DownloadHandler(ShowImageActivity paramShowImageActivity) {
		super();
		this.activity = paramShowImageActivity;
	}

	public void handleMessage(Message paramMessage) {
		if (paramMessage.what == 1) {
			String localObject = (String) paramMessage.obj;
			int i = paramMessage.arg1;
			if (this.activity.imageLoaders.get(localObject) != null) {
				int j = ((DownloadProgress) this.activity.imageLoaders.get(localObject)).fileSize;
				DownloadProgress localDownloadProgress = (DownloadProgress) this.activity.imageLoaders
						.get(localObject);
				// Progress accumulates: each message carries a chunk size, not a running total.
				localDownloadProgress.complete = i + localDownloadProgress.complete;
				String str = (String) this.activity.allPicUrls
						.get(-1 + this.activity.allPicUrls.size()
								- this.activity.pagerView.getCurrentItem());
				// Both the current page url and the message url are compared with "_big."
				// stripped, so the plain and big variants match.
				if (str.contains("_big."))
					str = str.replace("_big.", ".");
				if (str.equals(localObject.replace("_big.", "."))) {
					this.activity.imageLoaded = false;
					double k = (100.0D * ((DownloadProgress) this.activity.imageLoaders
							.get(localObject)).complete);
					int l = (int) (k / j);
				}
				Logger.iForIm("mHandler length:"
						+ ((DownloadProgress) this.activity.imageLoaders.get(localObject)).complete
						+ " allSize:" + j);
				// Completion requires complete to equal fileSize exactly.
				if (((DownloadProgress) this.activity.imageLoaders.get(localObject)).complete == j) {
					if (str.equals(localObject.replace("_big.", "."))) {
						this.activity.actionButton.setVisibility(8);
						this.activity.loadingProgress.setVisibility(8);
						this.activity.bottomLayout.setVisibility(8);
					}
					// str1 keeps its leading slash, e.g. "/x_big.jpg", so the cache path joins it
					// after another "/".
					String str1 = localObject.substring(
							localObject.lastIndexOf("/"), localObject.length());
					String str2 = StoragePaths.getCacheFilePath()
							+ "/" + str1;
					// A ".tmp" file with the same name, if present, is renamed to the final cache
					// name.
					File localFile = new File(str2 + ".tmp");
					if (localFile.exists())
						localFile.renameTo(new File(str2));
					Logger.iForIm("mHandler url:" + localObject);
					((FileDownloader) this.activity.downloadTasks
							.get(localObject)).delete(localObject);
					((FileDownloader) this.activity.downloadTasks
							.get(localObject)).reset();
					// Both map entries are removed after the downloader is cleaned up, so later
					// messages for this url fail the null check above.
					this.activity.downloadTasks.remove(localObject);
					this.activity.imageLoaders.remove(localObject);
					this.activity.imageLoaded = true;
					String str3 = localObject.replace("_big.", ".");
					int index = this.activity.allPicUrls.indexOf(str3);
					boolean isDelete = false;
					// If the stripped url is not in the list, the raw url is tried. A match found
					// that way is flagged, and its message record is left unchanged.
					if (index == -1) {
						index = this.activity.allPicUrls.indexOf(localObject);
						Logger.iForIm("mHandler download orginpic is delete?");
						isDelete = true;
					}
					if (index > -1) {
						this.activity.allPicUrls.remove(index);
						// The entry is replaced at the same index with the cached file URI, so
						// pager positions stay the same.
						this.activity.allPicUrls.add(index, "file://" + str2);
						this.activity.imagePagerAdapter
								.setMsgUrl(this.activity.allPicUrls);
						this.activity.pagerView.refreshOriginalPic();
						if (!isDelete) {
							// allPicIds is read at the same index as allPicUrls. The database
							// update then runs on a background executor.
							String str4 = (String) this.activity.allPicIds
									.get(index);
							JJExecutorFactory
									.getCacheExecutor()
									.executeOnBackgroundThread(
											new UpdateMsgUrlTask(this,
													str3, localObject, str4));
						}
					}
				}
			}
		} else if (paramMessage.what == 2) {
			this.activity.imageLoaded = true;
		}
	}
}
