/*
 * Callback receiving a SimpleDraweeView and an avatar URL for it.
 */
package com.ixlerix.xinge.im.utils.avatar;

import com.facebook.drawee.view.SimpleDraweeView;

public interface SingleAvatarListener {
	
	void SingleAvatarDownLoad(SimpleDraweeView imageView,String Url);

}
