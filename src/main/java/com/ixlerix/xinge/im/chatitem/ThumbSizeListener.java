/*
 * Resizes an outgoing image's view when its remote "_thumb" image finishes loading. The decoded
 * width and height go through ImPicSizeCalculator, and the result replaces the owner's imageView
 * layout size. Intermediate images are ignored, and failures are logged with the request id.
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

class ThumbSizeListener extends BaseControllerListener<ImageInfo> {
        final ImageMessageHolder owner;

        ThumbSizeListener(ImageMessageHolder owner) {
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

            ViewGroup.LayoutParams lParams = owner.imageView.getLayoutParams();

            IntPair intPair = ImPicSizeCalculator.getImPicWidthAndHeight(imageInfo.getWidth(), imageInfo.getHeight(), owner.context);

            // second is used as the width and first as the height, as in the other size listeners.
            lParams.width = intPair.second;
            lParams.height = intPair.first;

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
