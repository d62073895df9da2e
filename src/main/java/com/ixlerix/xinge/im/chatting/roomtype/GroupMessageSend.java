/*
 * Controller for the group-send room: the title is a fixed resource string, and the right button
 * opens MyComputerInfoActivity with the room id. History lookup values are empty strings and the
 * tip icon is turned off.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.MyComputerInfoActivity;

public class GroupMessageSend extends BaseRoomControl {

    @SuppressWarnings("rawtypes")
    public GroupMessageSend(XingeChatRoom chatroom, Context ctx) {
        super(chatroom, ctx);
    }
    
    /**
     * Unlike the other subclasses, the context-only constructor fetches its room at once, so
     * methods that read chatroom work without a later lookup.
     */
    public GroupMessageSend(Context context) {
        super(context);
        
        chatroom = XingeSUC.getInstance().getGroupSendRoom();
    }
    
    @Override
    public String getRoomName() {
        return context.getString(R.string.group_send);
    }

    @Override
    public int getRightButImage() {
        // Returns 0 in send mode and the bulletin button image only in show mode.
        int imgId = 0;
        
        if(isShowMode()) {
            imgId = R.drawable.btn_bulletin;
        }
        
        return imgId;
    }

    @Override
    public Bundle getRightBtnParamer() {
        Bundle mbundle = new Bundle();
        // Same "room_id" key that MyComputer uses for the same target activity.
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
        return "";
    }

    @Override
    public String getLoadMoreMsgChatType() {
        return "";
    }

    @Override
    public boolean isShowTipIcon() {
        
        return false;
    }
}
