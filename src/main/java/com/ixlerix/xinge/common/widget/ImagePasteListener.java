/*
 * Callback receiving the uri string of a pasted image.
 */
package com.ixlerix.xinge.common.widget;

public interface ImagePasteListener {
	void onImagePaste(String uri);
}
