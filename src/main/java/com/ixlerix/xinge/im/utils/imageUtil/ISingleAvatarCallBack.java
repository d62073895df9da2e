/*
 * Callback that receives one avatar URL, or an empty string, for a view.
 */
package com.ixlerix.xinge.im.utils.imageUtil;

import android.widget.ImageView;

public interface ISingleAvatarCallBack {
    public void SingleAvatarDownLoad(ImageView imageview, String url);
}
