/*
 * Holds a member picked in a selection screen, together with every organisation id it has been
 * picked under, and can travel as a Parcel or be turned back into a ChatMember. It is built from a
 * ChatMember, an OrgMember or a bare jid. Equality and hashing use only the jid, so collections
 * treat entries with the same jid as one member, and addOrgItem records each further organisation
 * on that entry.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedMember implements Parcelable {
	private static class SelectedMemberCreator implements
			Parcelable.Creator<SelectedMember> {
		@Override
		public SelectedMember createFromParcel(Parcel source) {
			return new SelectedMember(source);
		}

		@Override
		public SelectedMember[] newArray(int size) {
			return new SelectedMember[size];
		}
	}

	public static final Parcelable.Creator<SelectedMember> CREATOR = new SelectedMemberCreator();

	/**
	 * Reads the fields in the order writeToParcel writes them, filling the org ids into the list
	 * the field initializer has already created.
	 */
	private SelectedMember(Parcel in) {
		jid = in.readString();
		in.readList(orgIds, ClassLoader.getSystemClassLoader());
		name = in.readString();
		pyName = in.readString();
		imageUrl = in.readString();
		realName = in.readString();
		phone = in.readString();
		invitedId = in.readInt();
		email = in.readString();
	}

	/**
	 * ChatMember has no email, so email stays null here, and the member's single orgId starts the
	 * list.
	 */
	public SelectedMember(ChatMember member) {
		jid = member.getmJid();
		orgIds.add(member.getmOrgId());
		realName = member.getRealName();
		name = member.getmName();
		pyName = member.getmPinyinName();
		invitedId = member.getmInvitedId();
		phone = member.getPhone();
		imageUrl = member.getmImageUrl();
	}

	/**
	 * Unlike the ChatMember constructor, this one copies email but not invitedId, which stays 0. A
	 * missing jid is built from the uid.
	 */
	public SelectedMember(OrgMember orgMember) {
		jid = orgMember.getJid();
		orgIds.add(orgMember.getOrgid());
		name = orgMember.getName();
		pyName = orgMember.getPyName();
		imageUrl = orgMember.getPicture();
		phone = orgMember.getMobile();
		realName = orgMember.getRealName();
		email = orgMember.getEmail();

		if (TextUtils.isEmpty(jid)) {
			jid = ImUtils.uid2jid(orgMember.getUid());
		}
	}

	private String jid;
	private List<Integer> orgIds = new ArrayList<Integer>();
	private String name;
	private String pyName;
	private String imageUrl;
	private String realName;
	private String phone;
	private String email;
	private int invitedId;

	/**
	 * Starts jid as an empty string, so equals and hashCode have a non-null key.
	 */
	public SelectedMember() {
		jid = "";
	}

	public SelectedMember(String jid) {
		this.jid = jid;
	}

	/**
	 * Prefers name and falls back to realName, while getNameNotNull tries realName first. With
	 * name "Tom" and realName "Thomas", this returns "Tom" and getNameNotNull returns "Thomas".
	 */
	public String getmName() {
		return StringUtils.isNullOrEmpty(name) ? realName : name;
	}

	public String getmPinyinName() {
		return pyName;
	}

	public String getmImageUrl() {
		return imageUrl;
	}

	public String getmJid() {
		return jid;
	}

	public String getRealName() {
		return realName;
	}

	public int getmInvitedId() {
		return invitedId;
	}

	public void setmName(String name) {
		this.name = name;
	}

	public void setmPinyinName(String name) {
		pyName = name;
	}

	public void setmImageUrl(String mImageUrl) {
		imageUrl = mImageUrl;
	}

	public void setRealName(String name) {
		realName = name;
	}

	public void setmJid(String mJid) {
		jid = mJid;
	}

	public void setmInvitedId(int mInvitedId) {
		invitedId = mInvitedId;
	}

	/**
	 * Returns the field itself, so changes made through it alter this member's org ids.
	 */
	public List<Integer> getOrg() {
		return orgIds;
	}

	public int getOrgSize() {
		return orgIds.size();
	}

	public void addOrgItem(int orgId) {
		orgIds.add(orgId);
	}

	/**
	 * indexOf receives the boxed value and finds the first equal org id; remove then receives an
	 * int and drops by position, so the id is never taken as an index. Only the first duplicate
	 * goes: with [3, 7, 3], removing 3 returns 0 and leaves [7, 3]. An absent id returns -1 and
	 * changes nothing.
	 */
	public int removeOrgItem(int orgId) {
		int position = orgIds.indexOf(orgId);
		if (position != -1) {
			orgIds.remove(position);
		}
		return position;
	}

	public void clearOrgItem() {
		orgIds.clear();
	}

	public String getNameNotNull() {
		String tmp = realName;
		if (StringUtils.isNullOrEmpty(tmp)) {
			tmp = name;
		}
		return tmp;
	}

	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SelectedMember)) {
			return false;
		} else {
			SelectedMember rhs = (SelectedMember) o;
			return jid.equals(rhs.jid);
		}
	}

	@Override
	public int hashCode() {
		return jid.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match the Parcel constructor field by field, with the org id list written
	 * second.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeList(orgIds);
		dest.writeString(name);
		dest.writeString(pyName);
		dest.writeString(imageUrl);
		dest.writeString(realName);
		dest.writeString(phone);
		dest.writeInt(invitedId);
		dest.writeString(email);
	}

	/**
	 * 转换成ChatMember
	 */
	public ChatMember toChatMember() {
		// Copies every field ChatMember can hold, which excludes email. With several org ids only
		// the first becomes the orgId, and an empty list leaves it at -1.
		ChatMember member = new ChatMember();
		member.setmJid(jid);
		member.setmName(name);
		member.setmPinyinName(pyName);
		member.setmInvitedId(invitedId);
		member.setPhone(phone);
		member.setmImageUrl(imageUrl);;
		member.setRealName(realName);
		
		if (orgIds.size() > 0) {
			member.setmOrgId(orgIds.get(0));
		}
		return member;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
