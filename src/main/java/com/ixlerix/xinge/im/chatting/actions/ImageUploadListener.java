/*
 * Receives the transfer events for one queued image message. Success and failure are both reported
 * to the chat room together with the message and its progress listener. Message 2 is then posted
 * so the handler uploads the next queued image, which means the chain moves on whether or not this
 * upload worked. Start and progress events go to the ImageProgressListener found for the file,
 * when there is one.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.chatstate.ChatState;

class ImageUploadListener implements ProgressListener {
    final ChatImageSender chatImageSender;
    final ImageProgressListener progressListener;
    final XingeMessage message;

    ImageUploadListener(ChatImageSender chatImageSender, ImageProgressListener progressListener, XingeMessage message) {
        this.chatImageSender = chatImageSender;
        this.progressListener = progressListener;
        this.message = message;
    }

    @Override
    public void transferFailed(int reason, String description) {
        // 上传失败
        if (chatImageSender.chatRoom != null) {
            chatImageSender.chatRoom.imageTransferFailed(reason, description, progressListener, message);
        }
        // 继续上传队列中的下一张
        chatImageSender.handler.sendEmptyMessage(2);

    }

    @Override
    public void transferFinished(final int retcode, final String url,
                                 final String localPath, final String other, final String dstnationpath) {
        // 成功
        if (chatImageSender.chatRoom != null) {
            chatImageSender.chatRoom.imageTransferFinished(message, progressListener, retcode, url, localPath, other, dstnationpath,0, XingeChatRoom.SendType.SEND,
                    ChatState.isPreviewing,"");
            Logger.iForIm("HW_IMAGE_UPLOAD transferFinished ......"
                    + retcode + " url:" + url + " localpath:" + localPath
                    + " fileid:" + other);
        }// 发图片-end
        /** 队列循环 **/
        chatImageSender.handler.sendEmptyMessage(2);
    }

    @Override
    public void transferStarted(String s, long totalSize) {
        Logger.iForIm("HW_IMAGE_UPLOAD transferStarted ......"
                + totalSize);
        // Null when uploadImage found no listener registered under the message's path.
        if(null != progressListener){
            progressListener.transferStarted(s, totalSize);
        }
    }

    @Override
    public void transferred(long num) {
        Logger.iForIm("HW_IMAGE_UPLOAD ....... num = " + num);
        if(null != progressListener){
            progressListener.transferred(num);
        }

    }
}
