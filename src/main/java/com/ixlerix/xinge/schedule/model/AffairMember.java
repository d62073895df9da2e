/*
 * Represents one member of an affair for avatar lists, with name, image URL, jid, local and user
 * ids, type, status and a change time in seconds. Identity for equals and hashCode rests on jid
 * alone, and two null jids count as equal. Parcelling carries seven fields; type, the attached
 * DBXingeUser and the remove and hide flags are left at defaults when rebuilt.
 */
package com.ixlerix.xinge.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.common.avatar.AvatarItem;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.schedule.ScheduleState;

public class AffairMember implements Parcelable,AvatarItem {

	/**
	 * 成员名字
	 */
	public String username;
	/**
	 * 成员图像地址
	 */
	public String imageUrl;
	/**
	 * 成员的jid
	 */
	public String jid; 
	/**
	 * 本地id
	 */
	public int localId; 

	/**
	 * 用户id
	 */
	public int userId;
	
	/**
	 * 成员类型
	 */
	public int type;
	
	/**
	 *成员状态
	 */
	public int status; 
	
	/**
	 * Change time in seconds; getmTime and setmTime convert it to and from milliseconds.
	 */
	public long timeLong; //修改时间
	
	private DBXingeUser user;
	private boolean remove;
	private boolean hideImageView;
	
	public static final Creator<AffairMember> CREATOR = new AffairMemberCreator();
	   
	 
	public AffairMember() {

	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them, so the two must change together.
	 */
	public AffairMember(Parcel in) {
		this.username = in.readString();
		this.imageUrl = in.readString();
		this.jid = in.readString();
		this.localId = in.readInt();
		this.userId = in.readInt();
		this.status = in.readInt();
		this.timeLong = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Built from jid alone to match equals; a null jid gives 31 × 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jid == null) ? 0 : jid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AffairMember other = (AffairMember) obj;
		if (jid == null) {
			if (other.jid != null)
				return false;
		} else if (!jid.equals(other.jid))
			return false;
		return true;
	}




	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
		dest.writeString(this.imageUrl);
		dest.writeString(this.jid);
		dest.writeInt(this.localId);
		dest.writeInt(this.userId);
		dest.writeInt(this.status);
		dest.writeLong(this.timeLong);
	}
	
	/**
	 * Returns true when the given status equals the current one, and false when it differs.
	 */
	public boolean isStatusChange(int status) {
		return this.status == status;
	}
	
	@Override
	public int getUid() {
		return userId;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getJid() {
		return jid;
	}

	public int getType() {
		return type;
	}

	

	@Override
	public String getUserName() {
		return username;
	}

	@Override
	public String getUrl() {
		return imageUrl;
	}
	
	

	@Override
	public boolean isRemove() {

		return remove;
	}

	@Override
	public void setRemove(boolean remove) {

		this.remove = remove;
	}

	@Override
	public boolean isHideImageView() {
		return hideImageView;
	}
	/**
	 * Reads the same hideImageView flag as isHideImageView, under another name.
	 */
	public boolean isHintImage() {
		return hideImageView;
	}
	public void setIsHintImage(boolean hideImageView) {
		this.hideImageView = hideImageView;
	}

	public String getmImageUrl() {
		return imageUrl;
	}

	public void setmImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getUserId(){
		return userId;
	}
	
	/**
	 * Widens the int localId to long, while setaId still takes an int.
	 */
	public long getaId() {
		return localId;
	}

	public void setaId(int localId) {
		this.localId = localId;
	}
	
	/**
	 * Compares this member's user id with ScheduleState.affairCount.
	 */
	public boolean isUserSelf() {
		        return this.getUserId() == ScheduleState.affairCount;
	}



	public long getmTimeLong() {
		return timeLong;
	}

	public void setmTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}

	public String getmTime() {
		return DateUtils.millisToStr(timeLong * 1000, 1);

	}

	/**
	 * Parses with format code 1 and stores seconds, dropping the milliseconds.
	 */
	public void setmTime(String time) {
		
		setmTimeLong(DateUtils.strToDate(time, 1).getTime() / 1000);
	}
	

	public DBXingeUser getUser() {
		return user;
	}

	public void setUser(DBXingeUser user) {
		this.user = user;
	}

}
