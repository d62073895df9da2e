/*
 * Refreshes the screen when the room's members or name change. On a member change it fetches the
 * room again through roomController. If the room or its data is gone, it closes the activity.
 * Otherwise it refreshes the title, shows the right button only when the room is not read-only,
 * and reloads history.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

class ChatRoomMemberListener implements MultipleUserChat.ChatRoomListener {
    final ChatRoomActivity activity;

    ChatRoomMemberListener(ChatRoomActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void memberChanged(String chatRoomId, int state) {
        Logger.iForIm("MucRoomImp memberChanged " + chatRoomId);
        // The room is fetched again by roomId before getChatroom, so the checks below see the
        // state after the change.
        activity.roomController.reGetMutipleChatRoom(activity.roomId);
        XingeChatRoom mRoom = activity.roomController.getChatroom();
        // If the room or its data is gone, close the screen; nothing is left to reload.
        if(mRoom == null || mRoom.getData() == null) {
            activity.titleBar.removeRightButton();
            activity.finish();
            return;
        } else {
            activity.updateTitle();
            activity.titleBar.isShowRightBtn(!mRoom.getData().isReadOnly());
        }

        activity.loadChatHistory(ChatMessageAction.INCOMINGMSG);
    }

    @Override
    public void nameChanged(String name) {
        Logger.iForIm("MucRoomImp nameChanged " + name);
        activity.loadChatHistory(ChatMessageAction.INCOMINGMSG);
        // The new name is stored on roomController before the title is refreshed.
        activity.roomController.setmRoomName(name);
        activity.updateTitle();
    }
}
