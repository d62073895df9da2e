/*
 * Starts a download for one image of ShowImageActivity in two stages. The background stage reads a
 * key, a URL and a numeric id from its three string parameters, then reuses or registers a
 * FileDownloader in the activity's downloadTasks. The UI stage records size and progress in
 * imageLoaders under that key and calls download. The fields set in the first stage are read in
 * the second, so each instance serves one execution.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.im.utils.download.FileDownloader;
import com.ixlerix.xinge.im.utils.download2.LoadInfo;

class ImageDownloadTask extends AsyncTask {
	final ShowImageActivity activity;
	String imageKey = null;
	FileDownloader downloader = null;
	ImageDownloadTask(ShowImageActivity activity) {
		this.activity = activity;		
	}

	protected LoadInfo prepareDownload(String... params) {		
		imageKey = params[0];
		String fileUrl = params[1];
		int uniqueId = Integer.parseInt(params[2]);
		downloader = activity.downloadTasks.get(imageKey);
		if (downloader == null) {
			downloader = new FileDownloader(imageKey, fileUrl, uniqueId, null, activity.handler);
			activity.downloadTasks.put(imageKey, downloader);
		}

		// A downloader that is already running returns null, so onPostExecute skips it and no
		// second download starts.
		if (!downloader.isdownloading()) {
			return downloader.getDownloaderInfors();
		}
		return null;
	}
	
	protected void startDownload(LoadInfo loadInfo) {
		if(loadInfo != null) {
			DownloadProgress downloadProgress = new DownloadProgress(activity);
			downloadProgress.fileSize = loadInfo.getFileSize();
			downloadProgress.complete = loadInfo.getComplete();
			activity.imageLoaders.put(imageKey, downloadProgress);
			downloader.download();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {		
		return prepareDownload((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		startDownload((LoadInfo) result);
	}	

}
