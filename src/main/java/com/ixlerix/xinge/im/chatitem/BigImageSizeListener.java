/*
 * Resizes an image message's view once Fresco finishes decoding an incoming image. The owner
 * holder attaches this listener to its controller, and onFinalImageSet passes the decoded width
 * and height through ImPicSizeCalculator and writes the result into the owner's imageView layout
 * params. Intermediate images are ignored, and failures are logged with the request id.
 */
package com.ixlerix.xinge.im.chatitem;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixlerix.xinge.im.utils.ImPicSizeCalculator;
import com.ixlerix.xinge.model.IntPair;

class BigImageSizeListener extends BaseControllerListener<ImageInfo> {
        final ImageMessageHolder owner;

        BigImageSizeListener(ImageMessageHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable animatable) {
            // Without decoded info the view keeps its current size.
            if (imageInfo == null) {
                return;
            }
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();

            ViewGroup.LayoutParams lParams = owner.imageView.getLayoutParams();

            IntPair intPair = ImPicSizeCalculator.getImPicWidthAndHeight(width, height, owner.context);

            // The calculator's pair is read with first as the height and second as the width.
            lParams.height = intPair.first;
            lParams.width = intPair.second;

            // The params are set again so the view requests a new layout with the changed size.
            owner.imageView.setLayoutParams(lParams);
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            FLog.e(getClass(), throwable, "Error loading %s", id);
        }
    }
