/*
 * Callback that receives the ImageView a load was requested for, together with its decoded
 * thumbnail.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** 
 * 加载成功回调接口
 */
public  interface ImageLoadListener{
	public void ImageDownLoad(ImageView istView,Bitmap bitmap);
}
