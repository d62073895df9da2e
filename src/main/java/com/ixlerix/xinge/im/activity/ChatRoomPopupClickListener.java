/*
 * Runs when a chat room's popup menu item is chosen, and sends the delete request only when the
 * server can be reached.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.StringTriple;

class ChatRoomPopupClickListener implements OnPopupMenuItemClickListener {
    final MyChatRoomActivity chatRoomActivity;
    final StringTriple chatRoom;

    ChatRoomPopupClickListener(MyChatRoomActivity activity, StringTriple chatRoom) {
        this.chatRoomActivity = activity;
        this.chatRoom = chatRoom;
    }

    public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
        // All three checks must pass: the device network is up, the channel exists, and it reports
        // a valid user connection. The null check comes before isValidUserConnection, so a missing
        // channel falls through to the toast.
        if ((NetworkUtils.isConnected(this.chatRoomActivity.context)) && (channel != null) && (channel.isValidUserConnection())) {
            this.chatRoomActivity.deleteRoom(this.chatRoom);
            return;
        }
        // A failed check shows the same delete-failed toast that DeleteFailToastTask shows for a
        // server error, and the room stays in the list.
        String message = XingeConnectContext.getAppContext().getString(R.string.toast_delete_failed);
        ToastHelper.makeText(XingeConnectContext.getAppContext(), message).show();
    }
}
