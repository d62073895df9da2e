/*
 * Holds the child views of one room_list_item row. buildRoomChild looks them up once at inflation
 * and stores the holder as the row's tag, so recycled rows skip findViewById.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ChatRoomViewHolder {
    LinearLayout container = null;
    SimpleDraweeView avatar = null;
    TextView badgeView = null;
    TextView unreadTipsView = null;
    TextView titleView = null;
    ImageView tagIcon = null;
    TextView timeView = null;
    LinearLayout footerLayout = null;
    ImageView statusIcon = null;
    ImageView muteIcon = null;
    TextView lastMessageView = null;
    TextView countView = null;
}
