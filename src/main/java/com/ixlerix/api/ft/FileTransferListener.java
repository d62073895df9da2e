/*
 * Receives the live FileTransfer rather than a FileTransferStatus snapshot.
 */
package com.ixlerix.api.ft;

public interface FileTransferListener {
	public void onTransferFile(FileTransfer ft);
}
