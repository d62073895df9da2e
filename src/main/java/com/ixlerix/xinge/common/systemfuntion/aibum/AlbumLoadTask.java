/*
 * Background job that loads the albums into the activity, then posts message 1 so
 * PhotoAlbumHandler binds them on the handler's thread.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import com.ixlerix.connect.base.thread.JJRunnable;

class AlbumLoadTask extends JJRunnable {
    final PhotoAlbumActivity activity;

    AlbumLoadTask(PhotoAlbumActivity photoalbumactivity) {
        this.activity = photoalbumactivity;
    }

    @Override
    public void run() {
        activity.albums = activity.queryAlbums();
        activity.handler.sendEmptyMessage(1);
    }
}
