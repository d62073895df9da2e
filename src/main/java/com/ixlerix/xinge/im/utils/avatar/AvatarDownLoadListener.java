/*
 * Callback handed the target view, an optional image list and the built group avatar string.
 */
package com.ixlerix.xinge.im.utils.avatar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public interface AvatarDownLoadListener {
    void AvatarDownLoad(SimpleDraweeView view, List<String> inharitImages, String filePath);
}
