/*
 * Applies a loaded room list to MyChatRoomActivity. A non-empty list fills the adapter and shows
 * the room count and the footer, while an empty list swaps the list for the empty view.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.xinge.R;

import java.util.List;

class ChatRoomListUpdater implements Runnable {
    final MyChatRoomActivity activity;
    final List rooms;

    ChatRoomListUpdater(MyChatRoomActivity activity, List rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    @Override
    public void run() {
        if (!rooms.isEmpty()) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            activity.adapter.setListData(rooms);
            activity.adapter.notifyDataSetChanged();
            activity.countText.setText(XingeConnectContext.getAppContext().getString(
                    R.string.im_room_count, rooms.size() + ""));
            // Removing the footer before adding it keeps repeated runs from stacking more than one
            // copy of it under the list.
            activity.listView.removeFooterView(activity.footView);
            activity.listView.addFooterView(activity.footView);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
