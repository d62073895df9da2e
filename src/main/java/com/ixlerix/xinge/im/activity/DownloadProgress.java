/*
 * Holds the file size and completed amount of one image download.
 */
package com.ixlerix.xinge.im.activity;

class DownloadProgress {
	public int fileSize;
	public int complete;
	final ShowImageActivity activity;
	DownloadProgress(ShowImageActivity activity) {
		this.activity = activity;
	}
}
