/*
 * Receives each image message the chat room hands back and queues it for serial upload, after
 * copying its message id into the packet id and into its data. The batch check against
 * pendingPhotos decides when queueing is done; only then are the batch's bitmaps released and the
 * upload chain started.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.graphics.Bitmap;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class UploadImgCallbackImpl implements XingeChatRoom.UploadImgCallBack {
    final ChatImageSender chatImageSender;

    UploadImgCallbackImpl(ChatImageSender chatImageSender) {
        this.chatImageSender = chatImageSender;
    }

    @Override
    public void UploadImgFun(XingeMessage msgItem) {
        msgItem.setPacketID(msgItem.getMessageId());
        msgItem.getData().setMessageId(msgItem.getMessageId());
        chatImageSender.pendingMessages.offer(msgItem);
        Logger.iForIm("clone XingeMessage Object,clone messageid:" + msgItem.getMessageId() + " old msgid:" + msgItem.getMessageId() + " old imgurl:" + msgItem.getData().getAttribute3() + " tmpAibumMapList.size:" + chatImageSender.pendingPhotos.size());
        // Uploading starts only when every image of the batch is queued or skipped. For example,
        // three selected photos start after the third message. The sent bitmaps are then recycled,
        // and code 2 starts the first upload.
        if (chatImageSender.pendingMessages.size() + chatImageSender.skippedCount == chatImageSender.pendingPhotos.size()) {
            /** 注销BitmapReference **/
            if (chatImageSender.bitmapRefs != null && chatImageSender.bitmapRefs.size() > 0) {

                Iterator<WeakReference<Bitmap>> it = chatImageSender.bitmapRefs
                        .iterator();
                while (it.hasNext()) {
                    WeakReference<Bitmap> ref = it.next();
                    // References already cleared by the garbage collector and bitmaps already
                    // recycled are passed over.
                    if (ref.get() != null && !ref.get().isRecycled()) {
                        ref.get().recycle();
                    }
                }
                // Emptied so the next batch starts a fresh list of references.
                chatImageSender.bitmapRefs.clear();
            }
            // 开始上传队列中的第一张
            chatImageSender.handler.sendEmptyMessage(2);

        }
    }
}
