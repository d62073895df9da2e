/*
 * Holds the shared state behind one chat screen: the context, a wrapped XingeChatRoom, a peer jid
 * and name, an org member and group, a show/send mode and a cached title. Subclasses supply the
 * title, the right-button icon, its target activity and extras, and the room id and chat type used
 * to load older messages. The wrapped room is set either by the two-argument constructor or later
 * by one of the lookup methods. Most accessors dereference it, so one of these must run before
 * titles, ids or types are asked for. The mode starts at 0 (show) and is switched by setSendMode
 * and setModeShow.
 */
package com.ixlerix.xinge.im.chatting.control;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;

/**
 * 聊天室对象基类
 */
public abstract class BaseChatRoom {

    protected Context context;

    /**
     * XingeChatRoom
     */
    XingeChatRoom chatRoom = null;

    protected OrgMember member;
    protected String jid;
    protected String name;
    protected OrgGroup group;

    /**
     * 0 show 1 send
     */
    protected int mode = 0;

    /**
     * Cached title. The empty default makes getChatTitle and some subclass getRoomName methods
     * fetch it once on first call; setmRoomName can preset it so that lookup is skipped.
     */
    protected String roomName = "";

    /**
     * 获取聊天室标题
     */
    public abstract String getRoomName();

    /**
     * Leaves chatRoom null, so a lookup method such as getMutipleChatRoom or getSingleRoomByRoomId
     * must run before any accessor that dereferences the room.
     */
    public BaseChatRoom(Context context) {
        this.context = context;
    }

    public BaseChatRoom(XingeChatRoom xingeChatRoom, Context context) {
        this.context = context;
        this.chatRoom = xingeChatRoom;
    }

    /**
     * Returns the wrapped room's own name with no fallback and needs chatRoom to be set.
     */
    protected String queryRoomName() {
        return chatRoom.getRoomName();
    }

    /**
     * Falls back in stages: first the room's name, then the stored DBChatRoom name, then a default
     * from ImUtils built from room id and type ordinal, or from the whole room when the id is
     * empty. Example: room name empty, stored name empty and id present gives
     * getDefaultRoomName(context, id, ordinal). When the data is null, the possibly empty room
     * name is returned as is.
     */
    protected String resolveRoomName() {
        String chatRoomName = chatRoom.getRoomName();

        DBChatRoom data = (DBChatRoom) chatRoom.getData();

        if (StringUtils.isNullOrEmpty(chatRoomName) && data != null) {
            chatRoomName = data.getRoomName();
            if (StringUtils.isNullOrEmpty(chatRoomName)) {
                String roomid = chatRoom.getData().getRoomId();
                int type = chatRoom.getData().getType().ordinal();
                // An enum ordinal is zero or more, so the choice here rests on whether the room id
                // is empty.
                if (!StringUtils.isNullOrEmpty(roomid) && type != -1) {
                    chatRoomName = ImUtils.getDefaultRoomName(context, roomid, type);
                } else {
                    chatRoomName = ImUtils.getDefaultRoomName(context, chatRoom);
                }
            }
        }

        return chatRoomName;
    }

    /**
     * 获取带人数的聊天标题
     */
    public String getChatTitle(int num) {

        // Once a name is cached it is reused on later calls, not queried again.
        if (StringUtils.isNullOrEmpty(roomName)) {
            roomName = queryRoomName();
        }

        // Example: roomName "Team" and num 5 give "Team(5)"; an empty name gives ImUtils' default
        // title for 5 instead.
        return StringUtils.isNullOrEmpty(roomName) ? ImUtils.getDefaultRoomName(num) : roomName + "("
                + num + ")";
    }

    /**
     * 获取未读信息数
     */
    public int getUnreadMsgNum() {

        // The database count is keyed by getRoomId, which is "" when no room is loaded.
        return ImDbFacade.queryChatRoomUnreadMessageCount(getRoomId());
    }

    /**
     * 获取控制未读消息提示按钮
     */
    public boolean isShowTipIcon() {
        // The tip icon shows by default; SendGroupChatRoom returns false.
        return true;
    }

    /**
     * 编辑面板隐藏
     */
    public boolean ishiddenEditPannel() {
        // The edit panel shows by default; BulletinChatRoom hides it in show mode.
        return false;
    }

    /**
     * 创建MUC
     */
    public void getMutipleChatRoom(String roomid) {
        // Replaces the current room with the MUC singleton's room for this id;
        // reGetMutipleChatRoom has the same body.
        chatRoom = XingeMUC.getInstance().getMucChatRoom(roomid);
    }

    /**
     * 重新获取MUC
     */
    public void reGetMutipleChatRoom(String roomid) {
        chatRoom = XingeMUC.getInstance().getMucChatRoom(roomid);
    }

    /**
     * 按房间ID获取单聊
     */
    public void getSingleRoomByRoomId(String id) {
        // Replaces the current room with the SUC singleton's single chat for this room id.
        chatRoom = XingeSUC.getInstance().getChatRoom(id);
    }

    /**
     * Stores jid and name even when jid is null. Only a non-null jid builds a member with that
     * name and swaps in the SUC room for it; otherwise chatRoom keeps its previous value.
     */
    public void creatSingleRoomByJidAndName(String jid, String name) {
        this.jid = jid;
        this.name = name;

        if (jid != null) {
            XingeChatMember nativeMember = new XingeChatMember(jid);
            nativeMember.setName(name);
            chatRoom = XingeSUC.getInstance().getChatRoom(nativeMember);
        }

    }

    /**
     * 右边按钮图片
     */
    public abstract int getRightButImage();

    /**
     * 右边按钮点击事件
     */
    public abstract void toOtherActivity(String from);

    /**
     * 右边按钮点击跳转的目标类
     */
    public abstract Class getRightBtn2Class();

    /**
     * Each subclass shown builds a fresh Bundle on every call.
     */
    public abstract Bundle getRightBtnParamer();

    /**
     * Subclasses return null, an empty string, or an id built from the loaded room or group.
     */
    public abstract String getLoadMoreRoomId();

    public abstract String getLoadMoreMsgChatType();

    /**
     * Message status is off by default; SingleChatRoom decides it per jid.
     */
    public boolean isShowMsgStatus() {
        return false;
    }

    /**
     * Admin actions are allowed by default; BulletinChatRoom checks group admin status.
     */
    public boolean checkIsAdmin() {
        return true;
    }

    public OrgMember getMember() {
        return member;
    }

    /**
     * 返回聊天室ID
     */
    public String getRoomId() {
        // Returns "" when the room or its data is missing, so it can be called before a room is
        // loaded.
        return chatRoom != null && chatRoom.getData() != null ? chatRoom.getData().getRoomId() : "";
    }

    /**
     * Needs a loaded room with data, since both are dereferenced without checks.
     */
    public XingeChatType getChatType() {
        return chatRoom.getData().getType();
    }

    public XingeChatRoom getChatroom() {

        return chatRoom;
    }

    public String getmJid() {
        return jid;
    }

    public void setmJid(String jid) {
        this.jid = jid;
    }

    public OrgGroup getmGroup() {
        return group;
    }

    public void setmGroup(OrgGroup group) {
        this.group = group;
    }

    public void setMember(OrgMember member) {
        this.member = member;
    }

    public String getmName() {
        return name;
    }

    public void setmName(String name) {
        this.name = name;
    }

    public void setmRoomName(String mRoomName) {
        this.roomName = mRoomName;
    }

    /**
     * Mode 1 makes isShowMode false. In BulletinChatRoom that switches the load-more id to the
     * group's org id and makes setmGroup look up the room.
     */
    public void setSendMode() {
        this.mode = 1;
    }

    public void setModeShow() {
        this.mode = 0;
    }

    /**
     * Only mode 0 counts as show mode.
     */
    public boolean isShowMode() {
        return mode == 0 ? true : false;
    }

}
