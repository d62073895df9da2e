/*
 * Callback that receives a resolved avatar URL for a given image view.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.widget.ImageView;

public interface IAvatarUrlCallBack {
    public void AvatarUrlLoad(ImageView imageview, String picPath);
}
