/*
 * Runs in the background and sends the file at extra as a one-image batch keyed by path. Holding
 * the pendingPhotos lock, it records the key, sends without preview, then clears the batch map and
 * the skip count.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.thread.JJRunnable;

class PathSendTask extends JJRunnable {
    final ChatImageSender chatImageSender;
    final String extra;
    final String path;

    PathSendTask(ChatImageSender chatImageSender,  String path,String imgpath) {
        this.chatImageSender = chatImageSender;
        this.path = path;
        extra = imgpath;
    }

    @Override
    public void run() {
        synchronized (chatImageSender.pendingPhotos) {
        if (chatImageSender.pendingPhotos != null) {
            chatImageSender.pendingPhotos.put(path, null);
        }
        chatImageSender.sendImageFileByPathArray(extra,false);
        chatImageSender.pendingPhotos.clear();
        chatImageSender.skippedCount = 0;
        }
    }
}
