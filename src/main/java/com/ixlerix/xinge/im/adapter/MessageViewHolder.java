/*
 * Caches the avatar, title and content views of a message-search row for reuse.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class MessageViewHolder {
    SimpleDraweeView avatar = null;
    TextView titleView = null;
    TextView contentView = null;
}
