/*
 * Holds the avatar view that AvatarAdapter caches in each row's tag.
 */
package com.ixlerix.xinge.organization.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarViewHolder {
    SimpleDraweeView avatar;
}
