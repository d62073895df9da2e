/*
 * Reads and updates rows of the XingeUser table. Single-user lookups go through ImDbFacade queries
 * by jid or uid, and list queries use raw SQL that joins UserProfile for the phone number; both
 * end in parserCursor, which builds DBXingeUser objects and closes the cursor. Updates go through
 * updateUserInfoByJid, which can first reduce the jid to its bare address, so each caller decides
 * whether the full or the bare jid is matched.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class UserCursorMg extends ImBaseCursorMg {

	public UserCursorMg() {
		super(XingeConnectTable.XingeUser.getTableName());
	}

	/**
	 * Cursor分析
	 * @param cursor
	 * @param clearStatus
	 * @return
	 */
	private List<DBXingeUser> parserCursor(Cursor cursor, boolean clearStatus) {
		List<DBXingeUser> xingeUsers = Lists.newArrayList();
		try {
			if(cursor == null){
				return xingeUsers;
			}

			// Rows are read in cursor order. When clearStatus is true, each user's star is set to
			// 0 in memory only and nothing is written back. On an exception the error is logged
			// and the users read so far are returned.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DBXingeUser dbUser = new DBXingeUser();
					dbUser.fromCurrentCursor(cursor);
					if (clearStatus) {
					    // 清除星标状态
						dbUser.setStar(0);
					}
					xingeUsers.add(dbUser);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.iForImModule(e.toString());
		}finally{
			closeCursor(cursor);
		}
		return xingeUsers;
	}

	/**
	 * update All values by jid
	 * */
	private int updateByBareJid(String jid, ContentValues values) {
		return updateUserInfoByJid(jid, values, true);
	}

	private int updateByJid(String jid, ContentValues values) {
		return updateUserInfoByJid(jid, values, false);
	}

	private int updateUserInfoByJid(String jid, ContentValues values, boolean isBareJid) {
		// parseBareAddress drops the /resource part, so user@host/phone matches a row stored as
		// user@host; with isBareJid false the jid must match exactly.
		if (isBareJid) {
			jid = StringUtils.parseBareAddress(jid);
		}
		String[] argues = { jid };
		return update(values, "jid" + "=?", argues);
	}

	public void clearSelfInfo() {
		// Only the current user's photo URL is cleared, with that user's jid read from settings;
		// nothing happens when no current user is recorded.
		String currentUserJid = DBSetting.get("com.ixlerix.user.current.user");
		if (!Strings.isNullOrEmpty(currentUserJid)) {
			ContentValues values = new ContentValues();
			values.put("photoUrl", "");
			updateByJid(currentUserJid, values);
		}
	}

	public DBXingeUser getXingeUserByUid(String uid) {
		List<DBXingeUser> users = queryXingeUsersByUid(uid);
		// Returns null when no user has that uid, and the first row when several do.
		return users.size() > 0 ? users.get(0) : null;
	}

	public boolean isMyFriendByUid(String uid) {
		Cursor cursor = ImDbFacade.isMyFriendByUids(uid);
		List<DBXingeUser> users = parserCursor(cursor, false);
		// True when the facade query returns at least one row for the uid.
		return users.size() > 0 ? true : false;
	}

	public String queryAvatarForUser(String jid) {
		DBXingeUser xingeUser = queryXingeUserByJid(jid);
		// Returns an empty string when the user is not found; otherwise returns the stored URL as
		// it is.
		return xingeUser != null ? xingeUser.getPhotoUrl() : "";
	}

	public int queryStarFriend(String jid) {
		Preconditions.checkNotNull(jid);
		DBXingeUser user = queryXingeUserByJid(jid);
		// Unknown users report star 0; a null jid throws NullPointerException first.
		return user != null ? user.getStar() : 0;
	}
	
	public List<DBXingeUser> queryStarFriends() {
		return null;
	}
	
	public List<DBXingeUser> queryStarFriends(String currentUserJid) {
		 // Selects starred users whose subscription status is both or to, takes the phone number
		 // from the joined UserProfile row, and sorts by pinyin name, ascending.
		 String sql = "select m.jid"
                     + ", n.phone"
			         + ", m.displayName"
			         + ",m.photoUrl"
			         + ",m.pinYinName"
			         + ",m.simplePYName"
			         + ",m.star"
			         + ",m.sex"
			         + ",m.uid"
			         + ",m.subscription_status"
			         + ",m.status "
			         + "  from "
			         + " XingeUser  m"
			         + " left join"
			         + "  UserProfile  n on m.jid=n.jid"
			         + "  where m.star='1' and (m.subscription_status = 'both'"
			         + " or m.subscription_status = 'to')"
			         + "  order by m.pinYinName asc; ";
		 Cursor cursor = XingeConnectDb.getReadableDB().rawQuery(sql, null);
		 return parserCursor(cursor, false);
	}

	public DBXingeUser queryXingeUserByJid(String jid) {
		// The jid is normalised with XingeStringUtils before the facade lookup; returns null if
		// nothing matches.
		jid = XingeStringUtils.parseBareAddress(jid);
		Cursor cursor = ImDbFacade.queryXingeUserByJids(jid);
		List<DBXingeUser> users = parserCursor(cursor, false);
		return users.size() > 0 ? users.get(0) : null;
	}

	public String queryXingeUserByJidExt(String jid) {
        String displayName = "";
		DBXingeUser user = queryXingeUserByJid(jid);
		if (user != null) {
			// Falls back to the phone number when the display name is null or empty; an unknown
			// user gives an empty string.
			if(!Strings.isNullOrEmpty(user.getDisplayName())) {
				displayName = user.getDisplayName();
			} else {
				displayName = user.getPhone();
			}
		}

		return displayName;
	}

	public List<DBXingeUser> queryXingeUsersByUid(String uid) {
		Cursor cursor = ImDbFacade.queryXingeUserByUids(uid);
		List<DBXingeUser> users = parserCursor(cursor, false);
		return users;
	}

	public List<DBXingeUser> queryXingeUsersInRoster() {
		return null;
	}

	public List<DBXingeUser> queryXingeUsersInRosterSortByPinyin() {
		return null;
	}

	public List<DBXingeUser> queryXingeUsersInRosterSortByPinyin(String currentUserJid) {
		// Uses the same columns and join as queryStarFriends, but returns every XingeUser row,
		// whatever its star or subscription.
		String sql = "select m.jid"
                   + ", n.phone"
		           + ", m.displayName"
		           + ",m.photoUrl"
		           + ",m.pinYinName"
		           + ",m.simplePYName"
		           + ",m.star"
		           + ",m.sex"
		           + ",m.uid"
		           + ",m.subscription_status"
                   + ",m.status "
		           + "  from "
		           + " XingeUser  m"
		           + " left join"
		           + "  UserProfile  n on m.jid=n.jid"
		           + "  order by m.pinYinName asc; ";
		Cursor cursor = XingeConnectDb.getReadableDB().rawQuery(sql, null);
		return parserCursor(cursor, false);
	}

	public void updateAvatarForUser(String jid, String newAvatar) {
		// The avatar passes through DbUtils.checkValue and is matched on the bare jid.
		newAvatar = DbUtils.checkValue(newAvatar);
		ContentValues values = new ContentValues();
		values.put("photoUrl", newAvatar);
		updateByBareJid(jid, values);
	}

	public void updateRealNameForUser(String jid, String displayName) {
		jid = StringUtils.parseBareAddress(jid);
		String[] argues = { jid };
		ContentValues values = new ContentValues();
		values.put("displayName", displayName);
		// displayName is put into values before the variable is reused for the lowercase pinyin,
		// so the row keeps the original name in displayName and the spelling in pinYinName.
		displayName = PinyinUtil.cn2Spell(displayName).toLowerCase();
		values.put("pinYinName", displayName);
		update(values, "jid" + "=?", argues);

	}

	public void updateSexForUser(String jid, String sex) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		// Sex and star updates match the jid exactly, without reducing it to a bare address.
		updateByJid(jid, values);
	}

	public int updateStarFriend(String jid, int star) {
		ContentValues values = new ContentValues();
		values.put("star", star);
		// Returns the number of rows updated, 0 when the jid has no row.
		return updateByJid(jid, values);
	}

	public void updateStatusForUser(String jid, String status) {
		// The status passes through DbUtils.checkValue and is matched on the bare jid.
		status = DbUtils.checkValue(status);
		ContentValues values = new ContentValues();
		values.put("status", status);
		updateByBareJid(jid, values);
	}
}
