/*
 * Tracks one file's upload and passes its progress to the UI thread through ChatImageSender's
 * handler. The constructor registers the listener in the shared ImageProgressRegistry under the
 * file path, so uploadImage can find it and ImageUploadListener can forward start and progress
 * events to it. Progress posts message 0 with the percentage and the path, which the handler
 * writes into the bound TextView. Finishing or failing drops the registration and posts message 3
 * to hide a mask.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.os.Bundle;
import android.os.Message;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;

public class ImageProgressListener implements ProgressListener {
    final ChatImageSender chatImageSender;
    String imagePath;
    long fileSize = 0;
    int percent = 0;

    public ImageProgressListener(ChatImageSender chatImageSender, String imgpath, long fileSize) {
        this.chatImageSender = chatImageSender;
        this.imagePath = imgpath;
        this.fileSize = fileSize;
        chatImageSender.imageRegistry.addImageProgressListener(imgpath, this);
    }

    @Override
    public void transferFailed(int reason, String description) {
        // 上传失败
        chatImageSender.imageRegistry.RemoveByUrl(description);
        chatImageSender.handler.sendMessage(chatImageSender.handler.obtainMessage(3, description));
    }

    @Override
    public void transferFinished(final int retcode, final String url,
                                 final String filepath, final String other, final String dstnationpath) {
        // 上传成功
        chatImageSender.imageRegistry.RemoveByUrl(filepath);
        Logger.iForIm("FILE_PATH = " +filepath);
        chatImageSender.handler.sendMessage(chatImageSender.handler.obtainMessage(3, filepath));
    }

    @Override
    public void transferStarted(String s, long totalSize) {
        if(chatImageSender.groupSendCallback != null){
            chatImageSender.groupSendCallback.showGrpSendImageView();
        }
    }

    @Override
    public void transferred(long num) {
        if(fileSize != 0) {
            // The percentage is num over fileSize times 100, truncated: 50000 of 200000 gives 25.
            // A count of 0 reports 1, and a fileSize of 0 posts nothing at all.
            int progress = (int) (((double) num / (double) fileSize) * 100);
            if(num == 0)
                progress = 1;
            Logger.iForIm("HW_FILE progress* " + String.valueOf(progress));
            percent = progress;
            Message myMessage = new Message();
            myMessage.what = 0;
            myMessage.obj = progress;
            Bundle b = new Bundle();
            b.putString("img_path", imagePath);
            myMessage.setData(b);
            chatImageSender.handler.sendMessage(myMessage);
        }
    }
}
