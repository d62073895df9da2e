/*
 * Bridges Fresco drawee controller events to an ImageLoadListener for one FrescoPhotoView.
 * Submission reports loading started, failure reports the throwable's text, and the final-image
 * callback copies the decoded static bitmap into the photo view and reports completion with that
 * copy. The data source given at construction is closed both on failure and after the final image,
 * so each listener serves a single load.
 */
package com.ixlerix.xinge.common.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixlerix.xinge.schedule.imagepagerview.ImageLoadListener;

/**
 * 文件名称: FrescoLoadListener.java
 * <p>
 * 文件描述: fresco图片加载成功及失败监听
 */

class FrescoLoadListener extends BaseControllerListener<ImageInfo>{

    final FrescoPhotoView photoView;
    final ImageLoadListener listener;
    final String imageKey;
    final DataSource dataSource;

    FrescoLoadListener(FrescoPhotoView photoView,ImageLoadListener listener,String imageKey,DataSource dataSource) {
        this.photoView =photoView;
        this.listener=listener;
        this.imageKey=imageKey;
        this.dataSource=dataSource;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // The failure reason sent is the throwable's string form, or "null" when none is given.
        if(listener!=null)
            listener.onLoadingFailed(imageKey,photoView,String.valueOf(throwable),0);
        dataSource.close();
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        CloseableReference<CloseableImage> imageReference = null;
        try {
            // Reads the result from the stored data source rather than from imageInfo, because
            // imageInfo carries no Bitmap.
            imageReference = (CloseableReference<CloseableImage>) dataSource.getResult();
            if (imageReference != null) {
                CloseableImage image = imageReference.get();
                // Only static bitmaps are handled; animated or other image types leave the view
                // unchanged and no completion is reported.
                if (image != null && image instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                    Bitmap underlyingBitmap = closeableStaticBitmap.getUnderlyingBitmap();
                    // Copied as an immutable bitmap because the original belongs to the reference
                    // released in finally; showing it directly would risk drawing a bitmap the
                    // pipeline has already reclaimed.
                    Bitmap bitmap = underlyingBitmap == null ? null : underlyingBitmap.copy(underlyingBitmap.getConfig(), false);
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if(listener!=null) {
                            listener.onLoadingComplete(imageKey, photoView, bitmap, String.valueOf(photoView.getId()), null);
                        }
                    }
                }
            }
        } finally {
            // Closes the data source and releases the reference whether or not the image was used;
            // closeSafely accepts a null reference.
            dataSource.close();
            CloseableReference.closeSafely(imageReference);
        }
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        if(listener!=null)
            listener.onLoadingStarted(imageKey,photoView,String.valueOf(photoView.getId()));
    }

}
