/*
 * Callbacks for one transfer: a start with the file size, running byte counts, then either success
 * with server details or failure with a code.
 */
package com.ixlerix.connect.filetransfer;

public interface ProgressListener {
	public void transferStarted(String filePath, long filesize);
	public void transferred(long amountTransferred);
	public void transferFinished(int responseCode,String downloadUrl, String filePath, String fileId, String expiredTime);
	public void transferFailed(int responseCode, String filePath);
}
