/*
 * Controller for a multi-user chat room. The title is the room name followed by the live member
 * count. The right button opens ChatRoomInfoNewActivity with the room id and a participant list,
 * and history lookups use the conference domain with the "groupchat" type.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.ChatRoomInfoNewActivity;
import com.ixlerix.xinge.im.chatting.model.ChattingConst;
import com.ixlerix.xinge.im.utils.ImUtils;

public class MutipleChat extends BaseRoomControl{

    @SuppressWarnings("rawtypes")
    public MutipleChat(XingeChatRoom chatroom, Context ctx) {
        super(chatroom, ctx);
    }
    
    public MutipleChat(Context context) {
        super(context);
    }

    /**
     * Same caching as BaseRoomControl.getChatTitle(int), but the count comes from
     * chatroom.getMembers(), so a room named "Dev" with 5 members gives "Dev(5)". An empty name
     * falls back to the ImUtils default for 5.
     */
    @Override
    public String getRoomName() {
        if (Common.isNullOrEmpty(mRoomName)) {
            mRoomName = getChatTitle();
        }
        
        return Common.isNullOrEmpty(mRoomName)?
                ImUtils.getDefaultRoomName(chatroom.getMembers().size()):mRoomName+"("+chatroom.getMembers().size()+")";
    }

    @Override
    public int getRightButImage() {
        return R.drawable.btn_groupinfo;
    }

    @Override
    public Bundle getRightBtnParamer() {
        Bundle mbundle = new Bundle();
        // The bundle carries the fixed info type 200, the room id under the shared ChattingConst
        // key, and the participants ImUtils loads for the room id with an empty second argument.
        mbundle.putInt("chat_room_info_type", 200);
        mbundle.putString(ChattingConst.KEY_CHAT_ROOM_ID,
                chatroom.getData().getRoomId());
        mbundle.putParcelableArrayList("parcellist", 
        		ImUtils.getParticipantsCursorWithRoomId(chatroom.getData().getRoomId(), ""));
		return mbundle;
    }

    @Override
    public Class getRightBtn2Class() {
        return ChatRoomInfoNewActivity.class;
    }

    @Override
    public void toOtherActivity(String roomid) {

    }

    @Override
    public String getLoadMoreRoomId() {
        // The history id is the stored room id with the conference domain appended.
        return chatroom.getData().getRoomId() + "@conference.ixlerix.com";
    }

    @Override
    public String getLoadMoreMsgChatType() {
        return "groupchat";
    }


	
    
}
