package com.ixlerix.xinge.im.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row views for ChatRoomListAdapter3, stored as the row's tag and reused when the row is recycled.
 */
class ChatRoomViewHolder2 {
	public SimpleDraweeView avatar;
	public TextView titleText;
	public TextView memberCountText;
}
