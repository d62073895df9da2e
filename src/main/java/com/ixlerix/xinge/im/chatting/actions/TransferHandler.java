/*
 * Handles the two messages of the upload flow. Message 1 carries a percent and a "file_path" id
 * from FileProgressListener and updates that id's progress bar. Message 2, posted when uploads are
 * queued or one ends, starts the next queued message.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;

class TransferHandler extends Handler {
    private final FileUploadManager sender;

    TransferHandler(final FileUploadManager uploadManager) {
        this.sender = uploadManager;
    }


    @Override
    public void handleMessage(Message msg) {
        Bundle extras;
        switch (msg.what) {
            case 1:
                if (sender.transferManager.progressBars != null) {
                    extras = msg.getData();
                    String messageid = (String) extras.get("file_path");
                    Logger.iForIm("HW_FILE5 handleMessage msgId = " + messageid);
                    if (!StringUtils.isNullOrEmpty(messageid)) {
                        ProgressBar progressBar = sender.transferManager.getProBar(messageid);
                        // obj is the boxed int that FileProgressListener posts; an id with no
                        // bound bar is ignored.
                        int progress = (Integer) msg.obj;
                        if (progressBar != null) {
                            Logger.iForIm("HW_FILE5 progress = " + progress + " messageid:" + messageid);
                            progressBar.setProgress(progress);
                            // The bar is hidden at 100 and made visible for any other value.
                            if (progress == 100) {
                                progressBar.setVisibility(View.GONE);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case 2:
               // An empty queue makes this do nothing, which ends the chain of uploads.
               XingeMessage stackMsg = sender.pendingMessages.poll();
                if (stackMsg != null) {
                    sender.startTransfer(stackMsg);
                }
                break;
            default:
                break;
        }

    }
}
