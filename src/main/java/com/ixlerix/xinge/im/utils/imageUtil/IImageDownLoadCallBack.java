/*
 * Callback that receives a decoded, scaled thumbnail for an image view.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IImageDownLoadCallBack {
    public void ImageDownLoad(ImageView imageview, Bitmap bitmap);
}
