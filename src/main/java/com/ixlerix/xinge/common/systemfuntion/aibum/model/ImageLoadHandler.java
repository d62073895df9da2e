/*
 * Receives a what-1 message carrying a loaded Bitmap and passes it, together with the requested
 * ImageView, to an optional ImageLoadListener.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadHandler extends Handler {

    final AlbumImageLoader loader;

    final ImageLoadListener listener;

    final ImageView imageView;

    ImageLoadHandler(AlbumImageLoader loader, ImageLoadListener listener,
                     ImageView imageView) {
        this.loader = loader;
        this.listener = listener;
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        // The no-argument Handler constructor binds to the creating thread's looper, so this runs
        // on the thread that called loadImage.
        if (msg.what == 1 && listener != null)
            listener.ImageDownLoad(imageView, (Bitmap) msg.obj);
    }
}
