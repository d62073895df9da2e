/*
 * Caches a grid cell's avatar view, stored as the view tag.
 */
package com.ixlerix.xinge.im.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarViewHolder {
	SimpleDraweeView avatar;
}
