/*
 * Abstract controller behind a chat screen: it holds one chat room plus the caller's context, jid,
 * name, member and group, and each subclass supplies the title, right-button image, bundle, target
 * activity and history lookup ids for its kind of room. The room comes either from the
 * two-argument constructor or from one of the lookup methods, which replace it through the SUC or
 * MUC singletons. One of those must run before anything that reads chatroom, because only
 * getRoomId guards against null. currentMode switches between show and send mode, and some
 * subclasses change their behaviour on it.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;

public abstract class BaseRoomControl {
	
	protected String mJid;
    protected String mName;
    protected OrgMember member;
	protected Context context;
	protected OrgGroup mGroup;
	/**
	 * Stays null after the context-only constructor until a lookup method or subclass assigns it;
	 * each lookup overwrites it.
	 */
	XingeChatRoom chatroom = null;

	private static final int MODE_SHOW = 0;//展示模式

	private static final int MODE_MODIFY = 1;//编辑模式

	/**
	 * Starts in show mode; only setSendMode moves it to 1, and setModeShow moves it back.
	 */
	protected int currentMode = 0; //用于保存房间当前状态0,展示模式；1，编辑模式
	
	/**
	 * An empty value means the title is not resolved yet; the title methods fill it on first use
	 * and keep it afterwards.
	 */
	protected String mRoomName = "";
	
	public BaseRoomControl(Context context){
		this.context = context;
		
	}

	public BaseRoomControl(XingeChatRoom chatRoom, Context context) {
		this.context = context;
		this.chatroom = chatRoom;
	}

    public String getmJid() {
        return mJid;
    }

    public void setmJid(String mJid) {
        this.mJid = mJid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
    
    public OrgMember getMember() {
        return member;
    }

    public void setMember(OrgMember member) {
        this.member = member;
    }
    
    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public void setModeShow(){
		currentMode = MODE_SHOW;
	}
	
    public void setSendMode(){
    	currentMode = MODE_MODIFY;
	}
    
    public boolean isShowMode(){
    	return currentMode == MODE_SHOW;
    }

    public OrgGroup getmGroup() {
        return mGroup;
    }

    public void setmGroup(OrgGroup mGroup) {
        this.mGroup = mGroup;
    }

    public abstract String getRoomName();

	public abstract int getRightButImage();

	public abstract Bundle getRightBtnParamer();

	public abstract Class getRightBtn2Class();

	public abstract void toOtherActivity(String roomid);
	
	public abstract String getLoadMoreRoomId();
	
	public abstract String getLoadMoreMsgChatType();
	
	public XingeChatRoom getChatroom(){
		return chatroom;
	}
	
	/**
	 * Caches the room's name on the first call, then appends the member count, so a room named
	 * "Team" with size 3 gives "Team(3)". If the name is still empty, the ImUtils default for that
	 * size is used instead. Because the name is cached, a later rename of chatroom shows only
	 * after setmRoomName clears or replaces it.
	 */
	public String getChatTitle(int size){
		
		if(Common.isNullOrEmpty(mRoomName)) {
		    mRoomName = getChatTitle();
		}
		
		return Common.isNullOrEmpty(mRoomName)?
				ImUtils.getDefaultRoomName(size):mRoomName+"("+size+")";
	}

    protected String getChatTitle() {
        String roomName = chatroom.getRoomName();
        return roomName;
    }
	
	/**
	 * Tries the live room name, then the stored DBChatRoom name, then an ImUtils default. The
	 * default is built from the room id and the type ordinal when an id exists, and from the room
	 * itself otherwise. If the stored data is null, the live name is returned even when it is
	 * empty.
	 */
	protected String getSingleChatTitle() {
        String chatTitle = chatroom.getRoomName();
        DBChatRoom data = (DBChatRoom) chatroom.getData();
        if(Common.isNullOrEmpty(chatTitle) && data != null) {
            chatTitle = data.getRoomName();
            if(Common.isNullOrEmpty(chatTitle)) {
                String roomId = chatroom.getData().getRoomId();
                int type = chatroom.getData().getType().ordinal();
                if(Common.isNullOrEmpty(roomId) || type == -1) {
                    chatTitle = ImUtils.getDefaultRoomName(context, chatroom);
                } else {
                    chatTitle = ImUtils.getDefaultRoomName(context, roomId, type);
                }
            }
        }
        return chatTitle;
	}

	
	public XingeChatType getChatType(){
		return chatroom.getData().getType();
	}
	
	public boolean isShowMsgStatus() {
        return false;
    }
	/**
	 * 由roomID去获取相应的房间
	 * @param roomId
	 */
	public void getSingleRoomByRoomId(String roomId) {
        
        chatroom = XingeSUC.getInstance().getChatRoom(roomId);
    }
	
	public void getMutipleChatRoom(String mRoomId) {
        chatroom = XingeMUC.getInstance().getMucChatRoom(mRoomId);
    }
	public void reGetMutipleChatRoom(String mRoomId) {
		chatroom = XingeMUC.getInstance().getMucChatRoom(mRoomId);
    }
    
    
    /**
     * A null jid still records mJid and mName but leaves chatroom as it was.
     */
    public void creatSingleRoomByJidAndName(String jid, String name) {
		this.mJid = jid;
        this.mName = name;
        if (jid != null) {
            XingeChatMember member = new XingeChatMember(jid);
            member.setName(name);
            chatroom = XingeSUC.getInstance().getChatRoom(member);
        }
    }
	
	public String getRoomId(){
		// Returns "" when no room or room data is loaded, and getUnreadMsgNum then queries the
		// count for that empty id.
		return chatroom != null && chatroom.getData() != null ? chatroom.getData().getRoomId(): "";
	}

    public int getUnreadMsgNum() {
        return ManagedObjectFactory.ChatMessage.queryChatRoomUnreadMessageCount(getRoomId());
    }

	/**
	 * Default for rooms that show the tip icon; GroupMessageSend returns false.
	 */
	public boolean isShowTipIcon() {
		return true;
	}
	

    /**
     * Default grants permission; Bulletin overrides it with a real group-admin check.
     */
    public boolean checkIsAdmin() {
        return true;
    }

    /**
     * Default keeps the edit panel visible; Bulletin hides it in show mode.
     */
    public boolean ishiddenEditPannel() {
        return false;
    }
}
