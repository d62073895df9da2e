/*
 * Sends one file path through the upload manager's chat room, with a new FileProgressListener that
 * reports progress to that manager's handler.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;

import java.io.File;

class SendFileTask
        extends JJRunnable {
    SendFileTask(FileUploadManager uploadManager, String filePath) {
        this.sender = uploadManager;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        File sendFile = new File(this.filePath);
        FileProgressListener progressListener = new FileProgressListener(this.sender);
        this.sender.chatRoom.sendFile(sendFile, progressListener);
    }

    private final FileUploadManager sender;
    private final String filePath;
}
