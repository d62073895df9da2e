/*
 * Moves the user's photo selection into pendingPhotos as the current batch and sends each photo's
 * file in turn. All keys are added before the first send, so queued messages and skips are always
 * compared against the full batch size. The global selection is cleared at once. The batch map and
 * skip count are reset after the loop, all while holding the pendingPhotos lock, so other send
 * tasks wait until this batch has been handed over.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.im.chatstate.ChatState;

import java.util.Iterator;
import java.util.Map.Entry;

class SendAllPhotosTask extends JJRunnable {
    final ChatImageSender chatImageSender;

    SendAllPhotosTask(ChatImageSender chatImageSender) {
        this.chatImageSender = chatImageSender;
    }

    @Override
    public void run() {
        synchronized (chatImageSender.pendingPhotos) {
        chatImageSender.pendingPhotos.putAll(ChatState.selectedPhotos);
        ChatState.selectedPhotos.clear();
        if (chatImageSender.pendingPhotos != null
                && chatImageSender.pendingPhotos.size() > 0) {
            Iterator iter = chatImageSender.pendingPhotos.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                Logger.iForIm("sendpic key:"+entry.getKey()+" value:"+((PhotoItem) entry.getValue()).getImgFile());
                // Each value is cast to PhotoItem for its file path, and preview mode follows
                // ChatState.isPreviewing for the whole batch.
                chatImageSender.sendImageFileByPathArray(((PhotoItem) entry.getValue()).getImgFile(),ChatState.isPreviewing);
            }
            chatImageSender.pendingPhotos.clear();
            chatImageSender.skippedCount = 0;
        }
        }
    }
}
