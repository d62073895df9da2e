/*
 * Callback receiving a target ImageView and the bitmap produced for it.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageDownloadListener {
	
	void ImageDownLoad(ImageView imageView,Bitmap bitmap);

}
