/*
 * Callback receiving an ImageView and the avatar URL resolved for it.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.widget.ImageView;

public interface AvatarUrlListener {
	
	void AvatarUrlLoad(ImageView image,String Url);

}
