/*
 * Wraps the SUC singleton's group-send room under a fixed resource title, with the unread tip icon
 * turned off.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.MyComputerInfoActivity;

/**
 * 群发聊天室对象
 */
public class SendGroupChatRoom extends BaseChatRoom {

    public SendGroupChatRoom(Context context) {
        super(context);
        // The context-only constructor fetches the group-send room itself, so no room has to be
        // passed in.
        this.chatRoom = XingeSUC.getInstance().getGroupSendRoom();
    }

    public SendGroupChatRoom(XingeChatRoom xingeChat, Context context) {
        super(xingeChat, context);

    }

    @Override
    public String getRoomName() {

        return context.getString(R.string.title_save_sendlist);
    }

    public boolean isShowTipIcon() {

        return false;
    }

    @Override
    public int getRightButImage() {

        // The right-button image shows only in show mode; send mode returns 0.
        return isShowMode() ? R.drawable.messagemanage : 0;
    }

    public void toOtherActivity(String from) {

    }

    public Class getRightBtn2Class() {

        return MyComputerInfoActivity.class;
    }

    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();

        // Needs a loaded room with data.
        extras.putString("room_id", chatRoom.getData().getRoomId());
        return extras;
    }

    @Override
    public String getLoadMoreRoomId() {

        // Returns empty strings, not null, for both paging values.
        return "";
    }

    @Override
    public String getLoadMoreMsgChatType() {

        return "";
    }

}
