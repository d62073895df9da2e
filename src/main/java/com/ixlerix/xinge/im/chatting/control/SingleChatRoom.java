/*
 * Presents a one-to-one chat whose peer jid is the room id with the (NATIVE) marker removed. The
 * title is resolved once through resolveRoomName's fallbacks and then cached. The right button
 * opens SingleChatRoomInfoActivity with the jid, room id, a title, the group and the member. Older
 * messages are paged under the stripped id with the chat type chat.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.SingleChatRoomInfoActivity;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * 单聊天室对象
 */
public class SingleChatRoom extends BaseChatRoom {

    public SingleChatRoom(Context context) {
        super(context);
    }

    public SingleChatRoom(XingeChatRoom xingeChatRoom, Context context) {
        super(xingeChatRoom, context);
        // Example: room id "abc(NATIVE)" gives jid "abc"; ids without the marker are used
        // unchanged.
        jid = xingeChatRoom.getData().getRoomId().replace("(NATIVE)", "");
    }

    @Override
    public String getRoomName() {

        if (StringUtils.isNullOrEmpty(roomName)) {
            roomName = resolveRoomName();
        }

        return roomName;
    }

    /**
     * 右边按钮默认图标
     */
    public int getRightButImage() {
        return R.drawable.headuserface;
    }

    /**
     * 右边按钮点击事件
     */
    public void toOtherActivity(String from) {

    }

    public Class getRightBtn2Class() {

        return SingleChatRoomInfoActivity.class;
    }

    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();

        String tmpjid = jid;

        // When no jid is set, the first single-chat member's jid is used, so that list must then
        // be non-empty.
        tmpjid = StringUtils.isNullOrEmpty(tmpjid)
                && (chatRoom.getSingleChatMember() != null) ? chatRoom.getSingleChatMember()
                .get(0).getJid() : tmpjid;

        extras.putString("jid", tmpjid);

        extras.putString("chatRoomId", chatRoom.getData().getRoomId());

        // Uses the room's own name or ImUtils' default, not the cached roomName.
        String chattitle = chatRoom.getRoomName();
        chattitle = StringUtils.isNullOrEmpty(chattitle) ? ImUtils.getDefaultRoomName(context,
                chatRoom) : chattitle;
        extras.putString("roomname", chattitle);

        extras.putSerializable("group", group);
        extras.putSerializable("member", member);

        return extras;
    }

    @Override
    public String getLoadMoreRoomId() {
        String loadmoreroomid;

        loadmoreroomid = chatRoom.getData().getRoomId().replace("(NATIVE)", "");

        return loadmoreroomid;
    }

    @Override
    public String getLoadMoreMsgChatType() {

        return "chat";
    }

    @Override
    public boolean isShowMsgStatus() {

        boolean result = true;
        // Two fixed service jids turn status off. The self check runs afterwards, so it wins when
        // a jid matches both.
        if ("feedback.ixlerix.com".equalsIgnoreCase(jid)
                || "mine.ixlerix.com".equalsIgnoreCase(jid)) {
            result = false;
        }

        if (jid != null && ImUtils.isSelf(jid)) {
            result = true;
        }
        return result;
    }

    /**
     * Same steps as creatSingleRoomByJidAndName in the base class: jid and name are always stored,
     * and only a non-null jid replaces the room.
     */
    public void createSingleChatRoom(String singleJid, String name) {

        this.jid = singleJid;
        this.name = name;

        if (singleJid != null) {

            XingeChatMember nativeMember = new XingeChatMember(singleJid);
            nativeMember.setName(this.name);

            chatRoom = XingeSUC.getInstance().getChatRoom(nativeMember);

        }
    }

}
