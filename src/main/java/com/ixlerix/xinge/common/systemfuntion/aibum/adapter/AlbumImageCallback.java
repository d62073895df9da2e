/*
 * Delivers an album cover bitmap to its ImageView once an asynchronous load finishes, rotating it
 * according to the album's icon path. It sets the image only if the view's tag still equals the
 * key captured when the load was requested.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageLoadListener;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoAibum;
import com.ixlerix.xinge.common.util.ImageUtils;

class AlbumImageCallback implements ImageLoadListener {
    final PhotoAlbumAdapter adapter;
    final String tag;
    final PhotoAibum album;

    AlbumImageCallback(PhotoAlbumAdapter adapter, String tag, PhotoAibum album) {
        this.adapter = adapter;
        this.tag = tag;
        this.album = album;
    }

    @Override
    public void ImageDownLoad(ImageView iv, Bitmap bitmap) {
        if (iv.getTag() != null) {
            // A recycled row carries a newer tag, so a result for an older album is dropped.
            if (iv.getTag().equals(this.tag)) {
                iv.setImageBitmap(ImageUtils.adjustPhotoRotation(bitmap, this.album.icon));
            }
        }
    }
}
