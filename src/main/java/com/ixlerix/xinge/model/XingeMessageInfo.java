/*
 * Holds one message's id, body, creation time and room id, and can travel as a Parcel or through
 * Java serialization. Messages sort newest first by createTime, which must be a decimal number in
 * text form. The Parcel creator is XingeMessageInfoCreator, which calls the protected Parcel
 * constructor.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class XingeMessageInfo implements Parcelable, Serializable,
		Comparable<XingeMessageInfo> {

	public String messageId;
	public String body;
	public String createTime;
	public String roomId;

	public XingeMessageInfo() {

	}

	/**
	 * Reads the four strings in the order writeToParcel writes them.
	 */
	protected XingeMessageInfo(Parcel in) {
		messageId = in.readString();
		body = in.readString();
		createTime = in.readString();
		roomId = in.readString();
	}

	public static final Creator<XingeMessageInfo> CREATOR = new XingeMessageInfoCreator();

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		return "XingeMessageInfo{" + "messageId='" + messageId + '\''
				+ ", body='" + body + '\'' + ", createTime='" + createTime
				+ '\'' + ", roomId='" + roomId + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.messageId);
		dest.writeString(this.body);
		dest.writeString(this.createTime);
		dest.writeString(this.roomId);
	}

	@Override
	public int compareTo(XingeMessageInfo another) {
		// Both times are parsed as longs on every comparison, so a null or non-numeric createTime
		// throws NumberFormatException. A null argument is compared against this message's own
		// time, which gives 0. Larger times sort first: 200 against 100 gives -1.
		long createTime = Long.parseLong(this.createTime);
		long another_createTime = Long.parseLong(another == null ? this.createTime : another.createTime);
		return (createTime > another_createTime) ? -1 : ((createTime == another_createTime) ? 0
				: 1);
	}
}
