/*
 * Resizes the view for outgoing messages that carry only an embedded file: the decoded size goes
 * through ImPicSizeCalculator and the owner's imageView params are updated. Intermediate results
 * and failures are ignored, and nothing is logged.
 */
package com.ixlerix.xinge.im.chatitem;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixlerix.xinge.im.utils.ImPicSizeCalculator;
import com.ixlerix.xinge.model.IntPair;

class EmbeddedImageSizeListener extends BaseControllerListener<ImageInfo> {
        final ImageMessageHolder owner;

        EmbeddedImageSizeListener(ImageMessageHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable animatable) {
            // Returns early without decoded info, so the view keeps its earlier size.
            if (imageInfo == null) {
                return;
            }

            IntPair intPair = ImPicSizeCalculator.getImPicWidthAndHeight(imageInfo.getWidth(), imageInfo.getHeight(), owner.context);

            ViewGroup.LayoutParams lParams = owner.imageView.getLayoutParams();
            // As in the other size listeners, second is used as the width and first as the height.
            lParams.width = intPair.second;
            lParams.height = intPair.first;
            owner.imageView.setLayoutParams(lParams);
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }
    }
