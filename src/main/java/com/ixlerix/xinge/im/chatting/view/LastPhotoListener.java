/*
 * Callback the last-photo popup uses to open the tapped image.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.net.Uri;

public interface LastPhotoListener {
	public void OnStartShowImageActivity(Uri imageUri, boolean isIMG);
}
