/*
 * Runs on the handler's thread. On message 1, which AlbumLoadTask sends, it hides the progress bar
 * and binds a new adapter over the loaded albums to the list view.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixlerix.xinge.common.systemfuntion.aibum.adapter.PhotoAlbumAdapter;

class PhotoAlbumHandler extends Handler {
    final PhotoAlbumActivity activity;

    PhotoAlbumHandler(PhotoAlbumActivity photoalbumactivity) {
        this.activity = photoalbumactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what == 1) {
            activity.progressBar.setVisibility(View.GONE);
            activity.adapter = new PhotoAlbumAdapter(activity.albums,activity);
            activity.listView.setAdapter(activity.adapter);
            // The click listener is attached only after the adapter exists, so taps made before
            // loading finishes open nothing.
            activity.listView.setOnItemClickListener(activity.itemClickListener);
        }

    }
}
