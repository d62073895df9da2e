/*
 * Models a topic member and exposes it through the AvatarItem interface, whose getters forward to
 * fields here: getUrl to imageUrl, getUserName to username and isHideImageView to hintImage. A
 * member can be built from a ChatMember, with the uid taken from its jid. Identity rests on the
 * uid alone, since equals and hashCode ignore topic ids, name and flags. isUserSelf compares the
 * uid with ScheduleState.affairCount.
 */
package com.ixlerix.xinge.topic.model;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.avatar.AvatarItem;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.Calendar;

public class TopicUser implements AvatarItem {
	
	private long tLocalId;
	private long tServerId;
	private long mLocalId;
	private long mServerId;
	private int uId;
	private String jId;
	/**
	 * username starts as "", so a user built with the empty constructor returns "" rather than
	 * null until setUsername is called.
	 */
	private String username = "";
	private int status;
	private String imageUrl;
	private int type;
	private long lastReadTime;
	private int from;
	private long mtime;
	private int groupid;
	
	private boolean hintImage;
	
	private boolean highlight;
	
	private boolean remove;
	
	public TopicUser() {
		
	}
	
	public TopicUser(ChatMember cm){
		// mtime is set to the current time in milliseconds when the member is built.
		setMtime(Calendar.getInstance().getTimeInMillis());
		// The uid is derived from the jid by ImUtils, and the jid is also stored as given, so both
		// stay available.
		setuId(ImUtils.jid2uidInt(cm.getmJid()));
		setjId(cm.getmJid());
		// The real name is preferred. When it is null or empty, the member name is used instead,
		// even if that one is empty too.
		String name = cm.getRealName();
		if (StringUtils.isNullOrEmpty(name)) {
			name = cm.getmName();
		}
		setGroupid(cm.getGid());
		setUsername(name);
		setImageUrl(cm.getmImageUrl());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TopicUser))
			return false;
		
		TopicUser tu = (TopicUser) o;
		// Only uId decides equality, so the same user seen in two topics or under different names
		// counts as equal, and sets and list lookups treat them as one entry.
		if(uId != tu.uId) return false;
		return true;
	}
	
	public int getFrom() {
		return from;
	}
	
	public int getGroupid() {
		return groupid;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	@Override
	public String getJid() {
		return jId;
	}
	
	public long getLastReadTime() {
		return this.lastReadTime;
	}
	
	public long getMtime() {
		return mtime;
	}
	@Override
	public int getStatus() {
		return status;
	}
	
	public int getType() {
		return type;
	}
	@Override
	public int getUid() {
		return this.uId;
	}
	
	@Override
	public String getUrl() {
		return this.getImageUrl();
	}
	@Override
	public String getUserName() {
		return getUsername();
	}
	public String getUsername() {
		return username;
	}
	public String getjId() {
		return jId;
	}
	public long getmLocalId() {
		return mLocalId;
	}
	public long getmServerId() {
		return mServerId;
	}
	public long gettLocalId() {
		return tLocalId;
	}
	public long gettServerId() {
		return tServerId;
	}
	public int getuId() {
		return uId;
	}
	
	@Override
	public int hashCode() {
		// Returns uId directly, which matches equals.
		return this.uId;
	}

	@Override
	public boolean isHideImageView() {
		return isHintImage();
	}
	
	public boolean isHighlight() {
		return highlight;
	}
	public boolean isHintImage() {
		return hintImage;
	}

	@Override
	public boolean isRemove() {
		return remove;
	}
	
	public boolean isUserSelf(){
		return getuId() == ScheduleState.affairCount;
	}
	
	public void setFrom(int from) {
		this.from = from;
	}
	
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	
	public void setHighlight(boolean isShow) {
		this.highlight = isShow;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}	
	public void setIsHintImage(boolean hintImage) {
		this.hintImage = hintImage;
	}
	
	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}
	
	public void setMtime(long mtime) {
		this.mtime = mtime;
	}
	@Override
	public void setRemove(boolean isShow) {
		this.remove = isShow;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setjId(String jId) {
		this.jId = jId;
	}
	public void setmLocalId(long mLocalId) {
		this.mLocalId = mLocalId;
	}
	public void setmServerId(long mServerId) {
		this.mServerId = mServerId;
	}
	public void settLocalId(long tLocalId) {
		this.tLocalId = tLocalId;
	}
	public void settServerId(long tServerId) {
		this.tServerId = tServerId;
	}
	
	public void setuId(int uId) {
		this.uId = uId;
	}
}
