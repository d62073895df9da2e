/*
 * Receives the server's answer to a delete request for one chat room, held as a StringTriple, on
 * the room list screen.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.model.StringTriple;

class ChatRoomDeleteCallback2 implements XingeIQCallback {
    final MyChatRoomActivity activity;
    final StringTriple chatRoom;

    ChatRoomDeleteCallback2(MyChatRoomActivity activity, StringTriple chatRoom) {
        this.activity = activity;
        this.chatRoom = chatRoom;
    }

    /**
     * On success the room is deleted from the local database by its first field, then removed from
     * the adapter's list, and that list is handed to updateRoomList to redraw.
     */
    public void complete(String to, XingeIQ iq) {
        ImDbFacade.deleteChatRoom(this.chatRoom.first);
        this.activity.adapter.getListData().remove(this.chatRoom);
        this.activity.updateRoomList(this.activity.adapter.getListData());
    }

    /**
     * A failure leaves the database and list as they were, and posts a DeleteFailToastTask through
     * XingeMainThread.
     */
    public void error(XingeIQ iq) {
        XingeMainThread.postTask(new DeleteFailToastTask(this));
    }
}
