/*
 * Presents a chat room with a fixed title from resources and a right button that opens
 * MyComputerInfoActivity. The room id is passed under room_id, which needs a loaded room with
 * data. The room supplies no load-more id or chat type; both methods return null.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.MyComputerInfoActivity;

/**
 * 我的电脑聊天室对象
 */
public class ComputerChatRoom extends BaseChatRoom {

    public ComputerChatRoom(Context context) {
        super(context);
    }

    public ComputerChatRoom(XingeChatRoom xingeChatRoom, Context context) {
        super(xingeChatRoom, context);

    }

    /**
     * 固定标题
     */
    public String getRoomName() {

        return context.getString(R.string.title_mycomputer_activity);
    }

    /**
     * 右边按钮默认图标
     */
    public int getRightButImage() {
        return R.drawable.messagemanage;
    }

    /**
     * 右边按钮点击事件
     */
    public void toOtherActivity(String from) {

    }

    public Class getRightBtn2Class() {

        return MyComputerInfoActivity.class;
    }

    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();

        extras.putString("room_id", chatRoom.getData().getRoomId());

        return extras;
    }

    @Override
    public String getLoadMoreRoomId() {
        return null;
    }

    @Override
    public String getLoadMoreMsgChatType() {

        return null;
    }

}
