/*
 * Writes roster items into the XingeUser table through a ManagedObjectContext. When no row exists
 * for the jid it creates a pending one, then copies jid, UID, avatar and name onto every match. A
 * name is also pushed to the user profile, the chat participant and the native chat room. Call
 * prepare before a batch and finished after it; outside that window no users are created and only
 * existing rows are updated.
 */
package com.ixlerix.connect.channel.protocal.message.roster;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterListResultIQ;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

import java.util.List;
import java.util.Set;

public class XingeRosterDB {
	private Set<String> mInsertedUsers = null;

	public void prepare() {
		mInsertedUsers = Sets.newHashSet();
	}

	public void finished() {
		mInsertedUsers = null;
	}

	public synchronized void addEntry(RosterListResultIQ.RosterListResultItem entry, ManagedObjectContext context) {

		String jid = entry.jid;
		List<DBXingeUser> users = null;
		String selection = "jid=? ";
		String[] selectionArgs = new String[] { jid };
		users = context.objectsWithSelection(XingeConnectTable.XingeUser, selection, selectionArgs);
		if (users == null || users.isEmpty()) {
			// New objects stay pending in the context until it is saved, so the query cannot see
			// them. The set stops a second insert for a jid repeated in the same batch, and such a
			// repeat then updates nothing.
			if (mInsertedUsers != null && !mInsertedUsers.contains(jid)) {
				DBXingeUser user = context.insertObject(XingeConnectTable.XingeUser);
				users = Lists.newArrayListWithExpectedSize(1);
				users.add(user);
				mInsertedUsers.add(jid);
			}
		}
		if (users == null) {
			return;
		}
		for (DBXingeUser user : users) {
			user.setJid(jid);
			user.setUID(XingeStringUtils.parseName(jid));
			if (!Strings.isNullOrEmpty(entry.avatar)) {
				user.setPhotoUrl(entry.avatar);
			}
			if (!Strings.isNullOrEmpty(entry.name)) {

				ManagedObjectFactory.UserProfile.updateNameForUserProfile(jid, entry.name);
				ManagedObjectFactory.ChatParticipant.updateNameForChatParticipant(jid, entry.name);

				String roomId = jid + "(NATIVE)";
				ManagedObjectFactory.ChatRoom.updateRoomName(roomId, entry.name);
				user.setDisplayName(entry.name);
				// A conversion failure is ignored; the display name is already set by this point,
				// so only the pinyin fields may stay unset.
				try {
					user.setPinyinName(PinyinUtil.cn2Spell(entry.name));
					user.setSimplePYName(PinyinUtil.cn2FirstSpell(entry.name));
				} catch (Exception e) {

				}
			}
		}

	}
}
