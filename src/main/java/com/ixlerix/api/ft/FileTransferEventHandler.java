/*
 * Passed to FT.upload and FT.download; FTManager implements it to forward events.
 */
package com.ixlerix.api.ft;

public interface FileTransferEventHandler {
	void on_transfer(FileTransfer ft);
}
