/*
 * Sends one invite for the activity's newMembers. It creates the group chat instance if the
 * activity has none and looks up the room's service address. When that address is null or empty,
 * it falls back to one built from chatRoomId. The result is sent with an InviteMembersCallback.
 */
package com.ixlerix.xinge.im.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.xinge.model.ChatMember;

class InviteMembersRunnable implements Runnable{
    final ChatRoomInfoNewActivity activity;


    InviteMembersRunnable(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.multiUserChat == null) {
            activity.multiUserChat = XingeMUC.getInstance();
        }
        // getMucChatRoom must return a room for chatRoomId, since getMucService is called on the
        // result without a check.
        XingeChatRoom chatroom = activity.multiUserChat.getMucChatRoom(activity.chatRoomId);
        String mucService = chatroom.getMucService();
        if (StringUtils.isNullOrEmpty(mucService)) {
            mucService = activity.chatRoomId + "@conference.im-service.example";
        }

        StringBuilder userJids = new StringBuilder();

        for (ChatMember member : activity.newMembers) {
            userJids.append(member.getmJid()).append(",");

            String alias = member.getNameNotNull();
            // Each member becomes "jid,name;", using getNameNotNull unless it is empty, then
            // getRealName; two members give "a,Ann;b,Bo;" with a trailing semicolon.
            userJids.append("".equalsIgnoreCase(alias) ? member.getRealName(): alias).append(";");
        }
        String inviteUserJids = userJids.toString();
        InviteMembersCallback callback = new InviteMembersCallback(this);
        activity.multiUserChat.inviteOtherToRooms(mucService, inviteUserJids, callback);
    }
}
