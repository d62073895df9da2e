/*
 * Runs in the background and sends one image from a gallery intent as a one-image batch. Holding
 * the pendingPhotos lock, it adds a single fixed key so the batch size is 1, sends the path
 * without preview, then clears the batch map and the skip count.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;

class GalleryPathSendTask extends JJRunnable {

    final ChatImageSender chatImageSender;
    final String path;

    GalleryPathSendTask(ChatImageSender chatImageSender, String path) {
        this.chatImageSender = chatImageSender;
        this.path = path;
    }

    @Override
    public void run() {
        synchronized (chatImageSender.pendingPhotos) {
        if(chatImageSender.pendingPhotos != null){
            chatImageSender.pendingPhotos.put("GALLERYINTENT_SEND_OK", null);
        }
        chatImageSender.sendImageFileByPathArray(path,false);
        chatImageSender.pendingPhotos.clear();
        chatImageSender.skippedCount = 0;
        }
    }
}
