/*
 * Queues each prepared file message on the upload manager and starts the upload chain once every
 * expected file is queued.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;

class UploadCallback implements XingeChatRoom.UploadFileCallBack {
    UploadCallback(FileUploadManager sender) {
        this.sender = sender;
    }

    final FileUploadManager sender;

    @Override
    public void UploadFileFun(XingeMessage msg) {
        // The packet id and data id are set to the message id, so the packet, its data and
        // pendingFileIds all share one key.
        msg.setPacketID(msg.getMessageId());
        msg.getData().setMessageId(msg.getMessageId());
        this.sender.pendingMessages.offer(msg);
        this.sender.pendingFileIds.put(msg.getMessageId(), msg.getMessageId());
        Logger.iForIm("clone XingeMessage Object,clone messageid:" + msg.getMessageId() + " old msgid:" + msg.getMessageId() + " old fileurl:" + msg.getData().getAttribute3() + " tmpAibumMapList.size:" + this.sender.fileCount);
        // start sending once every expected file has been queued
        if (this.sender.pendingMessages.size() == this.sender.fileCount) {
            // The equality check posts message 2 once: with fileCount 3, the third offer posts it,
            // and after that each finished upload posts it again.
            this.sender.handler.sendEmptyMessage(2);
        }
    }
}
