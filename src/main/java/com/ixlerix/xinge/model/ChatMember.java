/*
 * Represents one chat contact or group member that can be sorted by pinyin, shown with an avatar,
 * listed as a roster entry and passed between Android components as a Parcel. Identity rests on
 * the jid: equals and hashCode use only it, and getUid and getUserId derive numeric ids from it.
 * The constructors fill different subsets of fields, and the OrgMember one builds a jid from the
 * uid when the member has none. Display names come from name and realName, and which one is
 * preferred depends on the getter called.
 */
package com.ixlerix.xinge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.dbTable.IRosterInfo;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.avatar.AvatarItem;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.utils.ImUtils;

public class ChatMember implements Parcelable, IRosterInfo, AvatarItem,
		Comparable<ChatMember> {

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds members through the private Parcel constructor and creates correctly typed arrays
	 * for Parcel reads.
	 */
	private static class ChatMemberCreator implements
			Parcelable.Creator<ChatMember> {

		@Override
		public ChatMember createFromParcel(Parcel source) {

			return new ChatMember(source);
		}

		@Override
		public ChatMember[] newArray(int size) {

			return new ChatMember[size];
		}

	}

	/**
	 * Writes only jid, orgId, name, pyName, imageUrl, realName and gid, in exactly the order the
	 * Parcel constructor reads them back. Fields left out here, such as phone, sex or invited,
	 * come back at their defaults after a round trip, so a new field must be added at the same
	 * position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeInt(orgId);
		dest.writeString(name);
		dest.writeString(pyName);
		dest.writeString(imageUrl);
		dest.writeString(realName);
		dest.writeInt(gid);
	}

	/**
	 * Android finds a Parcelable's creator through a public static field with exactly this name.
	 */
	public static final Parcelable.Creator<ChatMember> CREATOR = new ChatMemberCreator();

	private ChatMember(Parcel in) {
		jid = in.readString();
		orgId = in.readInt();
		name = in.readString();
		pyName = in.readString();
		imageUrl = in.readString();
		realName = in.readString();
		gid = in.readInt();
	}

	/**
	 * Package-private, so other classes in this package can reach these fields directly as well as
	 * through the getters and setters.
	 */
	String name;
	String pyName;
	boolean invited;
	boolean star;
	int invitedId;
	String imageUrl;
	String jid;
	boolean removed;

	public ChatMember() {

	}

	public ChatMember(String jid) {
		this.jid = jid;

	}

	public ChatMember(String sex, String jid, String realName,
			String pinyinName, String imageUrl, String phone) {

		this.sex = sex;
		this.jid = jid;
		this.realName = realName;
		pyName = pinyinName;
		this.imageUrl = imageUrl;
		this.phone = phone;

	}

	/**
	 * Starts at -1, so members built without an organisation keep that value;
	 * SelectedMember.toChatMember also leaves it at -1 when it has no org id.
	 */
	int orgId = -1;
	Boolean checked = false;
	String realName;
	String sex;
	String phone;
	String signature;
	boolean subMember;

	public ChatMember(String jid, int orgId, String realName, String pinyinName,
			String imageUrl) {
		this.jid = jid;
		this.orgId = orgId;
		this.realName = realName;
		pyName = pinyinName;
		this.imageUrl = imageUrl;
	}

	public ChatMember(String jid, String realName, String pinyinName,
			String imageUrl) {
		this.jid = jid;
		this.realName = realName;
		pyName = pinyinName;
		this.imageUrl = imageUrl;
	}

	public ChatMember(String sex, String jid, String realName,
			String pinyinName, String imageUrl) {
		this.sex = sex;
		this.jid = jid;
		this.realName = realName;
		pyName = pinyinName;
		this.imageUrl = imageUrl;
	}

	public ChatMember(String jid, String realName) {
		this.jid = jid;
		this.realName = realName;
	}

	/**
	 * Case-insensitive pinyin order. A null argument compares as equal. A null pyName sorts before
	 * any pyName.
	 */
	@Override
	public int compareTo(ChatMember another) {
		if (another == null) {
			return 0;
		}
		if (pyName == null || another.pyName == null) {
			return pyName == null ? (another.pyName == null ? 0 : -1) : 1;
		}
		return pyName.compareToIgnoreCase(another.pyName);
	}

	/**
	 * Two members are equal only when both have the same non-null jid, so a member whose jid is
	 * null equals nothing but itself. hashCode uses the same key, so sets and maps treat members
	 * with one jid as the same entry.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ChatMember)) {
			return false;
		} else {
			ChatMember rhs = (ChatMember) o;
			return getmJid() != null && getmJid().equals(rhs.getmJid());
		}
	}

	@Override
	public int hashCode() {
		return getmJid() != null ? getmJid().hashCode() : 0;
	}

	@Override
	public String getJid() {
		return jid;
	}

	@Override
	public String getUrl() {
		return imageUrl;
	}

	/**
	 * Section index letter, worked out by CommonUtils from the pinyin name.
	 */
	@Override
	public String getAlpha() {

		return CommonUtils.getAlpha(getmPinyinName());
	}

	/**
	 * Invited members get a different placeholder avatar from regular ones.
	 */
	@Override
	public int getDefaultImageResId() {
		if (isInvited()) {
			return R.drawable.cannotfindnew;
		} else {
			return R.drawable.default_avatar;
		}
	}

	public String getmName() {
		return name;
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

	public int getmInvitedId() {
		return invitedId;
	}

	/**
	 * Copies an organisation member, turning sex into its string form by appending it to an empty
	 * string. When the source has no jid, one is built from its uid instead.
	 */
	public ChatMember(OrgMember orgMember) {
		jid = orgMember.getJid();
		orgId = orgMember.getOrgid();
		name = orgMember.getName();
		pyName = orgMember.getPyName();
		imageUrl = orgMember.getPicture();
		sex = orgMember.getSex() + "";
		phone = orgMember.getMobile();
		realName = orgMember.getRealName();
		if (TextUtils.isEmpty(jid)) {
			jid = ImUtils.uid2jid(orgMember.getUid());
		}
	}

	public boolean isSubMember() {
		return subMember;
	}

	public void setSubMember(boolean isSubMember) {
		subMember = isSubMember;
	}

	public void setmName(String name) {
		this.name = name;
	}

	public void setmPinyinName(String name) {
		pyName = name;
	}

	public void setmImageUrl(String mImageUrl) {
		this.imageUrl = mImageUrl;
	}

	public void setmJid(String mJid) {
		this.jid = mJid;
	}

	public void setmInvitedId(int mInvitedId) {
		this.invitedId = mInvitedId;
	}

	public String getmSignature() {
		return signature;
	}

	public void setmSignature(String mSignature) {
		this.signature = mSignature;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}

	public boolean isStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

	public boolean isInvited() {
		return invited;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	private int imageResId;

	public int getmOrgId() {
		return orgId;
	}

	public void setmOrgId(int orgId) {
		this.orgId = orgId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Prefers name and falls back to realName when name is null or empty; getUserName uses the
	 * opposite order.
	 */
	public String getNameNotNull() {
		return StringUtils.isNullOrEmpty(name) ? realName : name;
	}

	private int gid;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getRstPhotoUrl() {
		return getmImageUrl();
	}

	/**
	 * Same name-then-realName order as getNameNotNull.
	 */
	@Override
	public String getRstDisplayName() {
		String tmp = getmName();
		if (StringUtils.isNullOrEmpty(tmp)) {
			tmp = getRealName();
		}
		return tmp;
	}

	@Override
	public String getRstPinyinName() {
		return getmPinyinName();
	}

	@Override
	public String getRstJid() {
		return getJid();
	}

	@Override
	public String getRstPhone() {
		return phone;
	}

	/**
	 * Derived from the jid on each call rather than stored.
	 */
	@Override
	public int getUid() {
		return ImUtils.jid2uidInt(jid);
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	private int mid;

	@Override
	public boolean isHideImageView() {
		return false;
	}

	@Override
	public void setRstStart(int flag) {

	}

	@Override
	public boolean isStarRoster() {
		return isStar();
	}

	/**
	 * Reports 1 for every member, whatever its other fields hold.
	 */
	@Override
	public int getStatus() {
		return 1;
	}

	@Override
	public boolean isRemove() {
		return removed;
	}

	@Override
	public void setRemove(boolean flag) {
		this.removed = flag;

	}

	/**
	 * 通过Jid解析出用户id
	 */
	public int getUserId() {
		// Stays -1 when jid is null or empty, or when the part that XingeStringUtils.parseName
		// returns is not a number; that parse failure is logged, not thrown. If parseName returns
		// "1024", the result is 1024.
		int userId = -1;
		if (!StringUtils.isNullOrEmpty(jid)) {
			try {
				userId = Integer.parseInt(XingeStringUtils.parseName(jid));
			} catch (NumberFormatException e) {
				Logger.e(e.toString());
			}
		}
		return userId;
	}

	/**
	 * 获取显示真实姓名如果没有真实姓名返回昵称，都没有显示未知
	 */
	@Override
	public String getUserName() {
		if (!StringUtils.isNullOrEmpty(realName)) {
			return realName;
		} else if (!StringUtils.isNullOrEmpty(name)) {
			return name;
		} else {
			return "未知";
		}
	}

}
