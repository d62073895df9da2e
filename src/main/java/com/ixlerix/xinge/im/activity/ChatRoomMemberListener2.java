/*
 * Updates the open chat room when the group room changes. On a member change it reloads the room.
 * If room data comes back, it refreshes the title and shows the right button only when the room is
 * not read-only; otherwise it removes the button and finishes the activity. Either way it then
 * refreshes messages. A name change refreshes messages, stores the new name and redraws the title.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatRoom;

class ChatRoomMemberListener2 implements MultipleUserChat.ChatRoomListener{
    final ChatRoomActivityNew chatRoomActivity;

    ChatRoomMemberListener2(ChatRoomActivityNew chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }
    @Override
    public void memberChanged(String roomId, int memberJoin) {
        Logger.iForIm("MucRoomImp memberChanged " + roomId);
        // The reload uses the activity's roomId, not the roomId argument, so any member change
        // reported here reloads the open room.
        chatRoomActivity.roomControl.reGetMutipleChatRoom(chatRoomActivity.roomId);
        XingeChatRoom chatRoom = chatRoomActivity.roomControl.getChatroom();
        if (null != chatRoom && null != chatRoom.getData()) {

            chatRoomActivity.updateTitle();
            chatRoomActivity.title.isShowRightBtn(!chatRoom.getData().isReadOnly());
        } else {
            chatRoomActivity.title.removeRightButton();
            chatRoomActivity.finish();
        }
        chatRoomActivity.onIncomingMsg();
    }

    @Override
    public void nameChanged(String changedRoomName) {
        Logger.iForIm("MucRoomImp nameChanged " + changedRoomName);
        chatRoomActivity.onIncomingMsg();
        chatRoomActivity.roomControl.setmRoomName(changedRoomName);
        chatRoomActivity.updateTitle();
    }
}
