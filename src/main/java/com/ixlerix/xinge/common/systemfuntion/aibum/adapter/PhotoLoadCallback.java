/*
 * Sets a photo thumbnail, rotated according to the photo's file, on the grid cell's ImageView
 * after an asynchronous load. It does this only if the view's tag still equals the key captured at
 * request time; a reused cell's newer tag causes the result to be ignored.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixlerix.xinge.common.systemfuntion.aibum.model.ImageLoadListener;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;
import com.ixlerix.xinge.common.util.ImageUtils;

class PhotoLoadCallback implements ImageLoadListener {
    final PhotoAdapter adapter;
    final String tag;
    final PhotoItem item;

    PhotoLoadCallback(PhotoAdapter adapter, String tag, PhotoItem item) {
        this.adapter = adapter;
        this.tag = tag;
        this.item = item;
    }

    @Override
    public void ImageDownLoad(ImageView iv, Bitmap bitmap) {

        if (iv.getTag() != null) {
            if (iv.getTag().equals(this.tag)) {
                iv.setImageBitmap(ImageUtils.adjustPhotoRotation(bitmap, this.item.getImgFile()));
            }
        }
    }
}
