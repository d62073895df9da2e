package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.ixlerix.xinge.R;

/**
 * One row of the conversation lists: a chat room as the ChatRoom table holds it, with its last
 * message, unread count and notify/top settings. ChatRoomListBuilder fills it.
 */
public class ChatRoomInfo implements Parcelable, Serializable {

	public String roomId;
	public String roomJid;
	public String roomName;
	public String roomNamePY;
	public String subject;
	public int chatType;
	/** "1" read-only, otherwise messages may be sent. */
	public String readOnly;
	public String lastMessage = "";
	public String lastStatus;
	public String lastTime;
	public int unreadCount;
	public String avatarPath;
	public String avatarUrl;
	public String tipsText;
	public int tipsFlag;
	public int badgeFlag;
	public String memberCount;
	public String top;
	public String notify;

	public static final Creator<ChatRoomInfo> CREATOR = new ChatRoomInfoCreator();

	public ChatRoomInfo() {
	}

	ChatRoomInfo(Parcel in) {
		roomId = in.readString();
		roomJid = in.readString();
		roomName = in.readString();
		roomNamePY = in.readString();
		subject = in.readString();
		chatType = in.readInt();
		readOnly = in.readString();
		lastMessage = in.readString();
		lastStatus = in.readString();
		lastTime = in.readString();
		unreadCount = in.readInt();
		avatarPath = in.readString();
		avatarUrl = in.readString();
		tipsText = in.readString();
		tipsFlag = in.readInt();
		badgeFlag = in.readInt();
		memberCount = in.readString();
		top = in.readString();
		notify = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roomId);
		dest.writeString(roomJid);
		dest.writeString(roomName);
		dest.writeString(roomNamePY);
		dest.writeString(subject);
		dest.writeInt(chatType);
		dest.writeString(readOnly);
		dest.writeString(lastMessage);
		dest.writeString(lastStatus);
		dest.writeString(lastTime);
		dest.writeInt(unreadCount);
		dest.writeString(avatarPath);
		dest.writeString(avatarUrl);
		dest.writeString(tipsText);
		dest.writeInt(tipsFlag);
		dest.writeInt(badgeFlag);
		dest.writeString(memberCount);
		dest.writeString(top);
		dest.writeString(notify);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Tips (an @ of the user or a draft) are shown in place of the count. */
	public boolean isShowUnReadTips() {
		return tipsFlag == 1 || (tipsText != null && tipsText.length() > 0);
	}

	/** Notify "0" (all off) mutes the room; no value means on. */
	public boolean isNotifyOn() {
		return notify == null || !notify.trim().equals("0");
	}

	/** The unread count as shown, "99+" above 99. */
	public String getUnReadMsg() {
		return unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
	}

	public int getTopBackground() {
		return "1".equals(top) ? R.drawable.listitem_top : R.drawable.list_item_no_top;
	}

	/** An icon for an own last message still sending or failed, else 0. */
	public int getMsgStatusIcon() {
		if ("OUTGOING_DELIVERY_FAILED".equals(lastStatus)) {
			return R.drawable.ic_tips_failure;
		}
		if ("OUTGOING_DELIVERING".equals(lastStatus)) {
			return R.drawable.icon_sending;
		}
		return 0;
	}
}
