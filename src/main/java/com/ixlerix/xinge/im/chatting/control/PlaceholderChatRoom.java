/*
 * Fills the chat screen with a fixed resource title, a right-button image id of 0 and an empty
 * extras Bundle. Its target class is SingleChatRoomInfoActivity, and both paging values are null.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.SingleChatRoomInfoActivity;

/**
 * 无右侧按钮的聊天室对象
 */
public class PlaceholderChatRoom extends BaseChatRoom {

    public PlaceholderChatRoom(Context context) {
        super(context);
    }

    public PlaceholderChatRoom(XingeChatRoom xingeChat, Context context) {
        super(xingeChat, context);

    }

    @Override
    public String getRoomName() {

        return context.getString(R.string.label_single_cg);
    }

    @Override
    public int getRightButImage() {

        // Returns 0 instead of a drawable resource id.
        return 0;
    }

    public void toOtherActivity(String from) {

    }

    public Class getRightBtn2Class() {

        return SingleChatRoomInfoActivity.class;
    }

    public Bundle getRightBtnParamer() {

        Bundle extras = new Bundle();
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
