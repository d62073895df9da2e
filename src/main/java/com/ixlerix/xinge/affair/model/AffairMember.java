/*
 * Holds one participant of an affair: display name, avatar URL, jid, ids, status and a time in
 * seconds. Members are identified by jid alone, so collections of them deduplicate on jid.
 * Parceling carries seven fields in a fixed order that the Parcel constructor reads back; type and
 * the attached user record are not parceled.
 */
package com.ixlerix.xinge.affair.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.utils.DateUtils;

import java.util.Date;

public class AffairMember implements Parcelable {
	public String username;
	public int type;
	public String mImageUrl;
	public String jid;
	public int aId;
	public int userId;
	public int status;
	/**
	 * Seconds since the epoch; getmTime multiplies by 1000 before formatting.
	 */
	public long mTimeLong;

	/**
	 * Local user record, set separately and not carried through a Parcel.
	 */
	private DBXingeUser user;
	private boolean isRemove, isUserSelf;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public DBXingeUser getUser() {
		return user;
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	public void setUser(DBXingeUser user) {
		this.user = user;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public AffairMember() {

	}

	public long getmTimeLong() {
		return mTimeLong;
	}

	public void setmTimeLong(long mTimeLong) {
		this.mTimeLong = mTimeLong;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getaId() {
		return aId;
	}

	public void setaId(int aId) {
		this.aId = aId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getmTime() {
		return DateUtils.millisToStr(mTimeLong * 1000,1);
	}

	public void setmTime(String mTime) {
		Date d = DateUtils.strToDate(mTime, 1);
		// Stored in seconds, truncating any sub-second part.
		setmTimeLong(d.getTime() / 1000);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only jid feeds the hash, consistent with equals.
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

	/**
	 * True when status differs from the caller's earlier snapshot, letting callers detect a
	 * change.
	 */
	public boolean isStatusChange(int oldStatus) {
		return status != oldStatus;
	}
	
	public boolean isUserSelf(){
		// Compares against the process-wide GlobalParamers.userId, so the result depends on that
		// being set for the signed-in user.
		return getUserId()==GlobalParamers.userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field by field.
		dest.writeString(username);
		dest.writeString(mImageUrl);
		dest.writeString(jid);
		dest.writeInt(aId);
		dest.writeInt(userId);
		dest.writeInt(status);
		dest.writeLong(mTimeLong);		
	}

	public static final Parcelable.Creator<AffairMember> CREATOR = new Parcelable.Creator<AffairMember>() {
		@Override
		public AffairMember createFromParcel(Parcel in) {
			return new AffairMember(in);
		}

		@Override
		public AffairMember[] newArray(int size) {
			return new AffairMember[size];
		}
	};
	
	public AffairMember(Parcel in){
		username=in.readString();
		mImageUrl=in.readString();
		jid=in.readString();
		aId=in.readInt();
		userId=in.readInt();
		status=in.readInt();
		mTimeLong= in.readLong();
	}
}
