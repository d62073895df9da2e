/*
 * Click handler for the message section's toggle row. It flips expandMessages and refreshes, so
 * getChildrenCount shows all matches or only three.
 */
package com.ixlerix.xinge.im.adapter;

import android.view.View;

class ShowMoreListener implements View.OnClickListener {
    final ChatRoomListAdapter adapter;

    ShowMoreListener(ChatRoomListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.expandMessages = !adapter.expandMessages;
        adapter.notifyDataSetChanged();
    }
}
