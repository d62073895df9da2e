/*
 * Controller for one-to-one chats. mJid is taken from the room id without its "(NATIVE)" marker,
 * or from createSingleChatRoom. The title uses the base class's fallback chain and is cached. The
 * right button opens SingleChatRoomInfoActivity with the jid, room id, name, group and member.
 * Message status is hidden for two service addresses unless the jid is the current user.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.SingleChatRoomInfoActivity;
import com.ixlerix.xinge.im.utils.ImUtils;

public class SingleChat extends BaseRoomControl {
    
	@SuppressWarnings("rawtypes")
    public SingleChat(XingeChatRoom chatroom, Context ctx) {
        super(chatroom, ctx);
        // Strips the marker so mJid holds the bare id, for example "abc(NATIVE)" becomes "abc".
        mJid = chatroom.getData().getRoomId().replace("(NATIVE)", "");
    }
    public SingleChat(Context context) {
        super(context);
    }
    
    /**
     * 根据jid和用户名生成一个房间
     * @param jid
     * @param name
     */
	public void createSingleChatRoom(String jid, String name) {
		mJid = jid;
		mName = name;
        if (mJid != null) {
            XingeChatMember member = new XingeChatMember(mJid);
            member.setName(mName);
            chatroom = XingeSUC.getInstance().getChatRoom(member);
        }
    }
 
	@Override
    public String getRoomName() {
		// Computed once through getSingleChatTitle and cached; a null result is recomputed on the
		// next call.
		if(Common.isNullOrEmpty(mRoomName)) {
		    mRoomName = getSingleChatTitle();
		}
		return mRoomName;
    }
	
	@Override
    public int getRightButImage() {
        return R.drawable.btn_personinfo;
    }
    @Override
    public Bundle getRightBtnParamer() {
        Bundle mBundle = new Bundle();
        String jid = mJid;
        // When mJid is empty, the first single-chat member's jid is used, which assumes that a
        // non-null member list is also non-empty.
        if (Common.isNullOrEmpty(jid) && chatroom.getSingleChatMember() != null) {
        	jid = chatroom.getSingleChatMember().get(0).getJid();
        }
		mBundle.putString("jid", jid);
        mBundle.putString("chatRoomId", chatroom.getData().getRoomId());
        String roomName = chatroom.getRoomName();
        if (Common.isNullOrEmpty(roomName)) {
            // This default name is only for the bundle and is not cached in mRoomName.
            roomName = ImUtils.getDefaultRoomName(context, chatroom);
        }
        mBundle.putString("roomname", roomName);
        // group and member are passed as they are and may be null when the setters were not
        // called.
        mBundle.putSerializable("group", mGroup);
        mBundle.putSerializable("member", member);
        return mBundle;
    }
    @Override
    public Class getRightBtn2Class() {
        return SingleChatRoomInfoActivity.class;
    }

    @Override
    public boolean isShowMsgStatus() {
        boolean isShow = true;
        
        // The two service addresses are matched ignoring case. The self check runs afterwards and
        // so wins, turning status back on when mJid is the current user.
        if("feedback.ixlerix.com".equalsIgnoreCase(mJid) || "mine.ixlerix.com".equalsIgnoreCase(mJid)) {
            isShow = false;
        }
        
        if(mJid != null && ImUtils.isSelf(mJid)) {
            isShow = true;
        }
        
        return isShow;
    }
    @Override
    public void toOtherActivity(String roomid) {
    	
    }
    
    @Override
    public String getLoadMoreRoomId() {
        // Derived from the loaded room, not from mJid, so it follows chatroom after a later
        // lookup.
        return chatroom.getData().getRoomId().replace("(NATIVE)", "");
    }
    
    @Override
    public String getLoadMoreMsgChatType() {
       
        return "chat";
    }
    
    
    
}
