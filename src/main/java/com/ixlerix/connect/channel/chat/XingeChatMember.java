/*
 * Represents one chat participant, identified by bare address, social id and chat type, and
 * converts it to and from address strings, database rows and XML. A member can be built from a raw
 * address, which also classifies the special system addresses, from explicit fields, or from a
 * DBChatParticipant. insertToDatabaseWithRoom writes the member back as a row for one room. equals
 * and hashCode use address, social id and type, while compareTo uses only the name, so sorted and
 * hashed collections can disagree. Display names and the current-user checks read through the
 * database facade and the connection singleton.
 */
package com.ixlerix.connect.channel.chat;

import java.util.Arrays;

import com.google.common.base.Preconditions;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;

public class XingeChatMember implements Comparable<XingeChatMember> {

	/**
	 * Holds only the bare form of the address: setJid and both address constructors strip the
	 * resource, but direct writes to this public field skip that step.
	 */
	public String mBareJid;
	private String mSocialId;
	private String mName;
	private XingeChatType mType;
	/**
	 * Null means the flag was never set. insertToDatabaseWithRoom treats null as active, and only
	 * a non-null value changes the flag on the participant it returns.
	 */
	private Boolean mIsActive = null;
	private boolean isOwner;
	private ProfileBean mUserProfile = null;

	public XingeChatMember() {
		super();
	}

	/**
	 * Special addresses are checked in this order: system team, my computer, group send, system
	 * multicast. A system multicast address is rejected with IllegalArgumentException. Any other
	 * address becomes a NATIVE member with no name set.
	 */
	public XingeChatMember(String jid) {
		Preconditions.checkNotNull(jid);
		String bareJid = XingeStringUtils.parseBareAddress(jid);
		if (ChatConstant.isSystemTeamJid(bareJid)) {
			// System team members are stored under the fixed feedback address whatever address
			// came in, so any two system team members compare equal.
			setJid("feedback.service.example");
			setSocialId("-1");
			setType(XingeChatType.SYSTEM_TEAM);
			setName("我的客服");
		} else if (ChatConstant.isMyComputerJid(bareJid)) {
			setJid(bareJid);
			setSocialId("-1");
			setType(XingeChatType.MY_COMPUTER);
			setName("我的电脑");
		} else if (ChatConstant.isGroupSendJid(bareJid)) {
			// Every occurrence of ".group_send" is removed from the address, so "x.group_send" is
			// stored as "x".
			setJid(bareJid.replace(".group_send", ""));
			setSocialId("-1");
			setType(XingeChatType.GROUP_SEND);
			setName("群发消息");
		} else if (ChatConstant.isSystemMulticastJid(bareJid)) {
			throw new IllegalArgumentException("CANNOT CREATE CHAT MEMBER FOR "
					+ bareJid + ", NOT A VALID CHAT MEMBER");
		} else {
			setJid(bareJid);
			setSocialId("-1");
			setType(XingeChatType.NATIVE);
		}
	}

	/**
	 * Unlike the single-argument constructor, this one recognizes no special addresses; the caller
	 * chooses the type and the name.
	 */
	public XingeChatMember(String jid, String socialId, XingeChatType type,
			String name) {
		Preconditions.checkNotNull(jid);
		this.mBareJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid);
		this.mSocialId = socialId;
		this.mType = type;
		this.mName = name;
	}

	/**
	 * Copies the stored fields as they are. setJid reduces the address to its bare form, and the
	 * active flag is always set, so it is never null afterwards.
	 */
	public static XingeChatMember fromDB(DBChatParticipant participant) {
		Preconditions.checkNotNull(participant, "participants cannot be null");
		String jid = participant.getJid();
		XingeChatMember member = new XingeChatMember();
		member.setJid(jid);
		member.setSocialId(participant.getUId());
		member.setType(participant.getType());
		member.setName(participant.getName());
		member.setActive(participant.isActive());
		return member;
	}

	/**
	 * Returns null when there is no connection, when no user is logged in, or when any lookup
	 * throws. The name comes from the database, not from the connection.
	 */
	public static XingeChatMember getCurrentUserAsMember() {
		XingeChatMember user = null;
		String myJid;
		try {
			IXingeConnect xingeSUC = XingeConnectImpl.getInstance();
			myJid = xingeSUC != null ? xingeSUC.getUser() : null;
			if (myJid != null) {
				user = new XingeChatMember(myJid);
				String name = ImDbFacade.queryName(myJid);
				user.setName(name);
			}

		} catch (Exception e) {
			Logger.eForException(e.getMessage(), e);
			user = null;
		}
		return user;
	}

	/**
	 * Returns -1 when the argument is null and sorts null names first; otherwise compares by name.
	 */
	@Override
	public int compareTo(XingeChatMember another) {
		// Comparison uses case-sensitive String ordering, so "bob" sorts after "Zed".
		return (another == null ? -1 : this.mName == null ? (another.mName == null ? 0 : -1)
				: another.mName == null ? 1 : this.mName.compareTo(another.mName));
	}

	@Override
	public boolean equals(Object obj) {

		boolean isEqual = false;
		if (obj instanceof XingeChatMember) {
			XingeChatMember another = (XingeChatMember) obj;
			// getSocialId reports "-1" for every non-social type, so for those types the stored
			// social id never affects equality.
			isEqual = this.getJid().equals(another.getJid())
					&& this.getSocialId().equals(another.getSocialId())
					&& this.getType().equals(another.getType());
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Hashes the same three values that equals compares, so equal members get equal hashes.
		return Arrays.hashCode(new Object[] { getJid(), getSocialId(), getType() });
	}

	/**
	 * Resolves the name to show for this member, trying several lookups in
	 * turn and falling back to the member's own name.
	 */
	public String getDisplayName(String defaultIfNotFind) {
		// Lookups run in this order: first by type (the member's own name for system team and my
		// computer, an ext user lookup for NATIVE), then a name lookup with the caller's default,
		// then a plain jid lookup, and finally getName(), which may be null.
		String historVerboseName = "";
		if (getType() == null) {
			Logger.iForException("INVALID chat member:" + toString());
		} else if (XingeChatType.SYSTEM_TEAM.equals(getType())
				|| XingeChatType.MY_COMPUTER.equals(getType())) {
			historVerboseName = getName();
		} else if (XingeChatType.NATIVE.equals(getType())) {
			historVerboseName = ImDbFacade.queryXingeUserByJidExt(getJid());
		}

		// This step is skipped when the default is empty, so callers that give no default go
		// straight to the jid lookup.
		if (StringUtils.isNullOrEmpty(historVerboseName)
				&& !StringUtils.isNullOrEmpty(defaultIfNotFind)) {
			historVerboseName = ImDbFacade.queryNameExt(getJid(),
					defaultIfNotFind);
		}

		if (StringUtils.isNullOrEmpty(historVerboseName)) {
			historVerboseName = ImDbFacade.queryByJidExt(getJid());
		}

		return StringUtils.isNullOrEmpty(historVerboseName) ? getName()
				: historVerboseName;

	}

	public String getJid() {
		return this.mBareJid;
	}

	/**
	 * Produces "address(TYPE)", for example "a@host(NATIVE)". A missing part leaves empty text, so
	 * an empty member gives "()".
	 */
	public String getMemberID() {
		StringBuilder builder = new StringBuilder();
		if (mBareJid != null) {
			builder.append(mBareJid);
		}
		builder.append("(");
		if (getType() != null) {
			builder.append(getType().name());
		}
		builder.append(")");
		return builder.toString();

	}

	public String getName() {
		return this.mName;
	}

	public String getSocialId() {
		// Only the social types keep their own id; every other type, and a null type, reports
		// "-1".
		return (getType() == null || !getType().isSocialType() ? "-1"
				: this.mSocialId);
	}

	public XingeChatType getType() {
		return this.mType;
	}

	public ProfileBean getUserProfile() {
		return mUserProfile;
	}

	/**
	 * Looks up the row for this address, type and room. If there is none, it inserts one and reads
	 * it back; otherwise it updates the row in place, keeping the stored name when this member has
	 * none. Returns null when the address is null, and throws NullPointerException if the inserted
	 * row cannot be read back. In the update branch the returned object was read before the write,
	 * so its fields are patched here to match what was written.
	 */
	public DBChatParticipant insertToDatabaseWithRoom(String roomId) {

		String newName = null;
		String newSocialId = null;
		DBChatParticipant participant = null;
		newSocialId = getSocialId();
		newName = getName();
		if (mBareJid == null) {
			Logger.iForException("Cannot insert to database, jid is null");
			return null;
		}

		participant = ImDbFacade.queryChatParticipant(mBareJid, getType(),
				roomId);

		if (participant == null) {
			ImDbFacade.insertChatParticipant(mBareJid, getType(), roomId,
					mIsActive == null ? true : mIsActive, newName, newSocialId);
			participant = ImDbFacade
					.queryChatParticipant(mBareJid, getType(), roomId);
			if (participant == null) {

				throw new NullPointerException(
						"the participant object is null");
			}
		} else {
			// "mIsActive == null || mIsActive" counts an unset flag as active, the same as the
			// insert branch.
			ImDbFacade.updateChatParticipant(mBareJid,
					getType(), roomId, mIsActive == null || mIsActive, newName == null ? participant.getName() : newName, newSocialId);
			// update participant object
			if (newSocialId != null)
				participant.setUId(newSocialId);
			if (mIsActive != null)
				participant.setActive(mIsActive);
			if (newName != null)
				participant.setName(newName);
		}
		return participant;
	}

	/**
	 * Compares the configured current user with this address, ignoring case. Returns false when
	 * there is no connection, no configured user, or any exception.
	 */
	public boolean isCurrentXingeUser() {
		boolean isXingeUser = false;
		try {
			IXingeConnect user = XingeConnectImpl.getInstance();
			String myJid = (user != null ? user.getConfiguration()
					.getCurrentUser() : null);
			if (myJid != null)
				isXingeUser = myJid.equalsIgnoreCase(mBareJid);
		} catch (Exception e) {
			Logger.eForException(e.getMessage(), e);
		}
		return isXingeUser;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setActive(boolean active) {
		this.mIsActive = Boolean.valueOf(active);
	}

	public void setJid(String jid) {
		this.mBareJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid);
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public void setSocialId(String uId) {
		this.mSocialId = uId;
	}

	public void setType(XingeChatType type) {
		this.mType = type;
	}

	public void setUserProfile(ProfileBean profile) {
		this.mUserProfile = profile;
	}

	@Override
	public String toString() {
		StringBuilder description = new StringBuilder();
		// Uses Object.toString for the prefix, so two equal members still print differently.
		description.append(super.toString()).append(":{");
		description.append("jid:").append(getJid()).append(",");
		description.append("type:").append(getType() == null ? null : getType().name());
		description.append("}");
		return description.toString();
	}

	/**
	 * Produces an empty element whose tag is owner or member, for example <owner
	 * jid="a@host"></owner>.
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		String tag = "member";
		if (isOwner()) {
			tag = "owner";
		}
		sb.append("<" + tag).append(" jid=\"" + getJid() + "\"").append(">");
		sb.append("</" + tag + ">");
		return sb.toString();
	}

}
