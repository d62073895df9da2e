/*
 * Background job that requests a 180 by 180 thumbnail of the file at path. It stores the result
 * under key in the loader's memory map and disk cache, then posts it as a what-1 message to the
 * handler.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ixlerix.connect.base.thread.JJRunnable;

import java.lang.ref.SoftReference;

class ThumbnailLoadTask extends JJRunnable {

    final AlbumImageLoader loader;

    final String path;

    final String key;

    final Handler handler;

    ThumbnailLoadTask(AlbumImageLoader loader, String path, String key,
                      Handler handler) {
        this.loader = loader;
        this.path = path;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap tempBmp = ImageCacheManager.getImageThumbnail(path, 180, 180);
        // When decoding yields null, nothing is cached or posted, so the listener is never called
        // for that key.
        if (tempBmp != null) {
            loader.memoryCache.put(key, new SoftReference<Bitmap>(tempBmp));
            loader.imageCache.saveImage(key, tempBmp);
            handler.sendMessage(handler.obtainMessage(1, tempBmp));
        }
    }
}
