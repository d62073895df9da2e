/*
 * Presents a MUC room whose title carries the current member count. Its right button opens
 * ChatRoomInfoNewActivity with the room id and its participant list. Older messages load under the
 * room id with the conference server suffix and the chat type groupchat.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * 群聊天室对象
 */
public class GroupChatRoom extends BaseChatRoom {

    public GroupChatRoom(Context context) {
        super(context);
    }

    public GroupChatRoom(XingeChatRoom xingeChatRoom, Context context) {
        super(xingeChatRoom, context);

    }

    /**
     * 房间名（人数）
     */
    public String getRoomName() {

        // The name is cached on the first call, but members are recounted each time. Example: name
        // "Dev" with 4 members gives "Dev(4)"; an empty name gives ImUtils' default title for 4.
        if (StringUtils.isNullOrEmpty(roomName)) {
            roomName = queryRoomName();
        }

        return StringUtils.isNullOrEmpty(roomName) ? ImUtils.getDefaultRoomName(chatRoom
                .getMembers().size()) : roomName + "(" + chatRoom.getMembers().size() + ")";
    }

    /**
     * 右边按钮默认图标
     */
    public int getRightButImage() {
        return R.drawable.messagebutton;
    }

    /**
     * 右边按钮点击事件
     */
    public void toOtherActivity(String from) {

    }

    public Class getRightBtn2Class() {

        return ChatRoomInfoNewActivity.class;
    }

    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();

        // The fixed type value 200 travels with the room id and the participant list that ImUtils
        // fetches by that id.
        extras.putInt("chat_room_info_type", 200);

        extras.putString("chatRoomId", chatRoom.getData().getRoomId());

        extras.putParcelableArrayList("parcellist",
                (ImUtils
                        .getParticipantsCursorWithRoomId(chatRoom.getData().getRoomId(), "")));

        return extras;
    }

    @Override
    public String getLoadMoreRoomId() {
        String loadmoreroomid;

        loadmoreroomid = chatRoom.getData().getRoomId() + "@conference.ixlerix.com";

        return loadmoreroomid;
    }

    @Override
    public String getLoadMoreMsgChatType() {

        return "groupchat";
    }
}
