/*
 * Caches a group row's image view, stored as the row's tag.
 */
package com.ixlerix.xinge.im.emoji;

import android.widget.ImageView;

public class EmoticonGroupHolder {
	ImageView image;
}
