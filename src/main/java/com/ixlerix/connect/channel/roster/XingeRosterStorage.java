/*
 * Stores roster items in the XingeUser table via a ManagedObjectContext. A pending row is inserted
 * for an unknown jid, and each matching row is then updated with jid, UID, avatar, subscription,
 * status and name. A name also renames the user profile, the chat participant and the native chat
 * room for that jid. prepare and finished bracket a batch, while removal deletes by jid at once
 * and does not go through a context.
 */
package com.ixlerix.connect.channel.roster;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.List;
import java.util.Set;

/**
 * 存储用户联系人信息<br/>
 */
public class XingeRosterStorage {
	/**
	 * Holds the jids given a pending insert in the current batch; it is null outside
	 * prepare/finished, which turns off inserts.
	 */
	private Set<String> mInsertedUsers = null;

	public void prepare() {
		mInsertedUsers = Sets.newHashSet();
	}

	public void finished() {
		mInsertedUsers = null;
	}

	public synchronized void addEntry(XingeRosterItem entry, String rosterVersion, ManagedObjectContext context) {

		Logger.iForImModule("addRosterEntry version:" + rosterVersion);
		String jid = entry.jid;
		Logger.iForImModule("jid = " + jid);
		List<DBXingeUser> users = null;
		String selection = "jid=? ";
		String[] selectionArgs = new String[] { jid };

		users = context.objectsWithSelection(XingeConnectTable.XingeUser, selection, selectionArgs);
		if (users == null || users.isEmpty()) {
			// Pending inserts are invisible to the query until the context is saved. This set
			// therefore prevents a duplicate row when a batch repeats a jid, and the repeat then
			// updates nothing.
			if (mInsertedUsers != null && !mInsertedUsers.contains(jid)) {
				DBXingeUser user = context.insertObject(XingeConnectTable.XingeUser);
				users = Lists.newArrayListWithExpectedSize(1);
				users.add(user);
				mInsertedUsers.add(jid);
				Logger.iForImModule("Insert new XingeUser with jid:" + jid);
			} else {
				Logger.iForImModule("Already insert into context, no need to insert agagin, jid:" + jid);
			}
		} else {
			Logger.iForImModule("Update existing XingeUser:" + users.size() + " with jid:" + jid);
		}
		if (users == null) {
			return;
		}

		for (DBXingeUser user : users) {
			user.setJid(jid);
			user.setUID(XingeStringUtils.parseName(jid));
			if (!Common.isNullOrEmpty(entry.avatar)) {
				user.setPhotoUrl(entry.avatar);
			}
			// subscription must be non-null; its enum name is stored, and a from subscription
			// resets the star value to 0.
			user.setUbscriptionStatus(entry.subscription.name());

			Logger.iForImModule("item.subscription.name() = " + entry.subscription.name());
			if (entry.subscription.equals(XingeRosterItem.Subscription.from)) {
				Logger.iForImModule("set star ...");
				user.setStar(0);
			}
			if (!Common.isNullOrEmpty(entry.status)) {
				user.setStatus(entry.status);
			}

			if (!Common.isNullOrEmpty(entry.name)) {
				Logger.iForImModule("Jordan item.name = " + entry.name);
				ManagedObjectFactory.UserProfile.updateNameForUserProfile(jid, entry.name);
				ManagedObjectFactory.ChatParticipant.updateNameForChatParticipant(jid, entry.name);
				// The one-to-one room id is the jid plus the (NATIVE) suffix, e.g. a@host becomes
				// a@host(NATIVE).
				String roomId = jid + "(NATIVE)";
				Logger.iForImModule("HW_SET_ROOMNAME 1111111 = ");
				ManagedObjectFactory.ChatRoom.updateRoomName(roomId, entry.name);
				user.setDisplayName(entry.name);
				try {
					user.setPinyinName(PinyinUtil.cn2Spell(entry.name));
					user.setSimplePYName(PinyinUtil.cn2FirstSpell(entry.name));
				} catch (Exception e) {
					Logger.iForImModule("PinyinUtil error. ignore.....");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the rows for the jid straight away through the factory, without involving any
	 * ManagedObjectContext.
	 */
	public void removeEntry(XingeRosterItem entry) {

		Logger.iForImModule("remove roster jid =" + entry.jid);
		ManagedObjectFactory.XingeUser.deleteXingeUserByJid(entry.jid);
	}
}
