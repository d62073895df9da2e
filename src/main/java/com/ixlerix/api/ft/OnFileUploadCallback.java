/*
 * Registered with FTManager; receives every FileTransferStatus on the handler's thread, including
 * download events.
 */
package com.ixlerix.api.ft;

public interface OnFileUploadCallback {
    void onTransferFile(FileTransferStatus status);
}
