/*
 * Click handler for the room section's toggle row. It flips expandRooms and refreshes, so
 * getChildrenCount switches between three rooms and all rooms.
 */
package com.ixlerix.xinge.im.adapter;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final ChatRoomListAdapter adapter;

    ExpandToggleListener(ChatRoomListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.expandRooms = !adapter.expandRooms;
        adapter.notifyDataSetChanged();
    }
}
