/*
 * Bundles the parameters for opening a chat: room id, peer jid, room name, a message-status flag
 * and a read-only flag. It also carries optional extras: an attached contact card, an image URI,
 * chat and bulletin type codes, a forward parameter and an org id string. It crosses Android
 * components as a Parcelable. ChatParamInfoCreator calls the Parcel constructor, which must read
 * fields in the same order that writeToParcel writes them. getChatRoomId falls back to a live
 * room's id when no id was stored.
 */
package com.ixlerix.xinge.im.chatting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.XingeChatRoom;

public class ChatParamInfo implements Parcelable {
    
    String chatJid;
    boolean msgStatus;
    String roomId;
    boolean readOnly;
    String roomName;
    
    ChatCardInfo cardInfo;
    String imageUri;
    int chatType;
    int bulletinType;
    String forwardParam;
    String orgIdParam;

    public ChatParamInfo() {}
    
    /**
     * Read order must match writeToParcel: three strings, a two-element boolean array, the nested
     * card, one string, two ints and two strings.
     */
    public ChatParamInfo(Parcel source) {
        roomId = source.readString();
        chatJid = source.readString();
        roomName = source.readString();
        // Both flags travel as one boolean array. The array read here must have the same length as
        // the one written, which is two.
        boolean[] temp = new boolean[2];
        source.readBooleanArray(temp);
        msgStatus = temp[0];
        readOnly = temp[1];
        // The card is nested with ChatCardInfo's class loader so that its CREATOR can be found. If
        // a null card was written it reads back as null.
        cardInfo = source.readParcelable(ChatCardInfo.class.getClassLoader());
        imageUri = source.readString();
        chatType = source.readInt();
        bulletinType = source.readInt();
        forwardParam = source.readString();
        orgIdParam = source.readString();
    }


    /**
     * The card, image URI, type codes, forward parameter and org id stay null or 0 until their
     * setters are called.
     */
    public ChatParamInfo(String roomId, String chatJid, boolean msgStatus, boolean readOnly, String roomName) {
        this.roomId = roomId;
        this.chatJid = chatJid;
        this.msgStatus = msgStatus;
        this.readOnly = readOnly;
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(chatJid);
        dest.writeString(roomName);
        // Index 0 is msgStatus and index 1 is readOnly, matching the unpacking in the Parcel
        // constructor.
        boolean[] temp = new boolean[] {msgStatus, readOnly};
        dest.writeBooleanArray(temp);
        dest.writeParcelable(cardInfo, flags);
        dest.writeString(imageUri);
        dest.writeInt(chatType);
        dest.writeInt(bulletinType);
        dest.writeString(forwardParam);
        dest.writeString(orgIdParam);
    }
    
    public static final Parcelable.Creator<ChatParamInfo> CREATOR = new ChatParamInfoCreator();
    
    /**
     * Returns the stored id when it is non-empty. Otherwise, if a room is given, it returns the
     * room data's id converted with String.valueOf; for example, a null roomId and a room id of 42
     * give "42". With an empty id and a null room, the null or empty id is returned unchanged.
     */
    public String getChatRoomId(XingeChatRoom chatRoom){
        if(StringUtils.isNullOrEmpty(roomId) && chatRoom != null){
            return String.valueOf(chatRoom.getData().getRoomId());
        }
        return roomId;
    }
    
    public String getChatJID() {
        return chatJid;
    }
    
    public boolean getMsgStatus(){
        return msgStatus;
    }
    
    public boolean getReadyOnly() {
        return readOnly;
    }
    
    public String getRoomName(){
        return roomName;
    }
    
    public ChatCardInfo getCardInfo() {
        return cardInfo;
    }

    public String getImageUri() {
        return imageUri;
    }

    public int getChatType() {
        return chatType;
    }

    public int getBulletinType() {
        return bulletinType;
    }

    public String getForwardParam() {
        return forwardParam;
    }

    /**
     * Returns the org id parameter kept as a string, not an int.
     */
    public String getmOrgId() {
        return orgIdParam;
    }

    public void setCardInfo(ChatCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setBulletinType(int bulletinType) {
        this.bulletinType = bulletinType;
    }

    public void setForwardParam(String forwardParam) {
        this.forwardParam = forwardParam;
    }

    public void setmOrgId(String orgIdParam) {
        this.orgIdParam = orgIdParam;
    }
}
