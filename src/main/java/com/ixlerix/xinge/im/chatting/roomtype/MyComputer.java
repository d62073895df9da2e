/*
 * Controller for the user's own "my computer" room: fixed title, bulletin button image, and the
 * room id passed to MyComputerInfoActivity under "room_id".
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.MyComputerInfoActivity;

public class MyComputer extends BaseRoomControl {

    @SuppressWarnings("rawtypes")
    public MyComputer(XingeChatRoom chatroom, Context ctx) {
        super(chatroom, ctx);
    }

    public MyComputer(Context context) {
        super(context);
    }
    
    @Override
    public String getRoomName() {
        return context.getString(R.string.settings_my_computer);
    }

    @Override
    public int getRightButImage() {
        return R.drawable.btn_bulletin;
    }

    @Override
    public Bundle getRightBtnParamer() {
        Bundle mbundle = new Bundle();
        
        mbundle.putString("room_id", chatroom.getData().getRoomId());
        
        return mbundle;
    }

    @Override
    public Class getRightBtn2Class() {
        return MyComputerInfoActivity.class;
    }

    @Override
    public void toOtherActivity(String roomId) {
        
    }

    @Override
    public String getLoadMoreRoomId() {
        // Returns null here and in getLoadMoreMsgChatType, unlike GroupMessageSend's empty
        // strings, so callers must handle null.
        return null;
    }

    @Override
    public String getLoadMoreMsgChatType() {
        return null;
    }
}
