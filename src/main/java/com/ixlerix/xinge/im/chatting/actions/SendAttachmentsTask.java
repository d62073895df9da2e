/*
 * Sends each chosen attachment through the upload manager's chat room, in list order, each with
 * its own FileProgressListener, then clears the chosen files. The group-send structure is set
 * before every file, and the task pauses 500 ms between sends.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.io.File;
import java.util.ArrayList;

class SendAttachmentsTask
        extends JJRunnable {
    SendAttachmentsTask(final FileUploadManager uploadManager, ArrayList<AffairAttachment> attachments) {
        this.sender = uploadManager;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        for (AffairAttachment attachment : attachments) {
            String chosenFilePath = attachment.getDlPath();
            final FileProgressListener progressListener = new FileProgressListener(this.sender);
            File sendFile = new File(chosenFilePath);
            if (this.sender.fileListener != null) {
                this.sender.fileListener.setGrpSendFileStruct();
            }
            this.sender.chatRoom.sendFile(sendFile, progressListener);
            try {
                // The pause blocks the thread running this task; an interruption is only printed
                // and the loop continues.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AffairsManager.getInstance().clearChoseFiles();
    }

    private final FileUploadManager sender;
    private final ArrayList<AffairAttachment> attachments;
}
