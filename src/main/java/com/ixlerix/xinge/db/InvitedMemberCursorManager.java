/*
 * Reads and writes rows of the xinge_invited_member table through the shared DataBaseHelper,
 * converting between table rows and InvitedMember objects. Writes use each member's own
 * getContentValues(). Most reads bind their filters to "?" placeholders, run them through the
 * helper or a raw query, and pass the cursor to cursor2InvitedMember, which builds the list and
 * closes the cursor. Lookups filter by organisation, group, mobile, recipient uid or row id, and
 * the search methods wrap the key in "%" for substring LIKE matches. A Context is taken only to
 * reach DataBaseHelper.getInstance, and the class keeps no state beyond its one lazily created
 * instance.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.xinge.model.InvitedContext;
import com.ixlerix.xinge.model.InvitedMember;

import java.util.ArrayList;
import java.util.List;

public class InvitedMemberCursorManager {
	/**
	 * The single shared instance, created on the first getInstance call; the private constructor
	 * keeps other code from making more.
	 */
	private static InvitedMemberCursorManager mManager;

	private InvitedMemberCursorManager() {

	}

	public static InvitedMemberCursorManager getInstance() {
		if (mManager == null) {
			mManager = new InvitedMemberCursorManager();
		}
		return mManager;
	}

	/**
	 * Converts every member before touching the database, then hands the whole list to the
	 * helper's list insert in one call.
	 */
	public void insertInvitedMembers(Context context, List<InvitedMember> list) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (int i = 0; i < list.size(); ++i) {
			cvList.add(list.get(i).getContentValues());
		}

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		helper.insert("xinge_invited_member", cvList);
	}

	/**
	 * Returns the largest _id among the invited rows of orgId, or -1 if the query throws. max() is
	 * an aggregate, so the loop sees a single row and keeps its value; for example, rows with _id
	 * 3, 7 and 5 under orgid 12 give 7.
	 */
	public int queryMaxInvitedId(Context context, int orgId) {
		int maxId = -1;
		String selection = "select max(m._id) from xinge_invited_member m where m.orgid = ?;";
		String[] selectionArgs = new String[] { String.valueOf(orgId) };
		Cursor c = null;

		try {
			DataBaseHelper helper = DataBaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			c = db.rawQuery(selection, selectionArgs);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				maxId = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return maxId;

	}

	/**
	 * Single-row insert; the helper's result is not passed back to the caller.
	 */
	public void insertInvitedMember(Context context, InvitedMember member) {
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		helper.insert("xinge_invited_member",
				member.getContentValues());
	}

	/**
	 * Removes every invitation belonging to orgId and returns the helper's delete result.
	 */
	public int deleteInvitedMemberByOid(Context context, int orgId) {
		String[] whereArgs = new String[] { String.valueOf(orgId) };
		String where = "orgid = ? ";

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		int result = helper.delete("xinge_invited_member",
				where, whereArgs);
		return result;
	}

	/**
	 * Both the org and the exact mobile must match, so invitations of the same number in other
	 * orgs are kept.
	 */
	public int deleteInvitedMemberByOidMobile(Context context, int orgId,
			String mobile) {
		String[] whereArgs = new String[] { String.valueOf(orgId), mobile };
		String where = "orgid = ? AND "
				+ "mobile = ? ";

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		int result = helper.delete("xinge_invited_member",
				where, whereArgs);
		return result;
	}

	/**
	 * Deletes by the primary key _id, so at most the one row with that id is affected.
	 */
	public int deleteInvitedMemberByInviteId(Context context, int inviteId) {
		String[] whereArgs = new String[] { String.valueOf(inviteId) };
		String where = "_id = ? ";

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		int result = helper.delete("xinge_invited_member",
				where, whereArgs);
		return result;
	}

	public List<InvitedMember> queryInvitedByGroupId(Context context, int grpId) {
		String selection = "grpid=? ";
		String[] selectionArgs = new String[] { String.valueOf(grpId) };

		// "mobile" and "py_name ASC" fill the grouping and ordering slots, so each mobile number
		// yields one row and the list is sorted by pinyin name.
		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");

		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * Uses the same query shape keyed on _id; returns the first mapped member, or null when no row
	 * matches.
	 */
	public InvitedMember queryInvitedById(Context context, int inviteId) {
		String selection = "_id=? ";
		String[] selectionArgs = new String[] { String.valueOf(inviteId) };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");

		List<InvitedMember> inviteMembers = cursor2InvitedMember(c);
		if (inviteMembers != null && inviteMembers.size() > 0) {
			return inviteMembers.get(0);
		}

		return null;
	}

	/**
	 * Fetches only the _id column, so each returned member has just its invite id set and every
	 * other field left at its default. If the query throws, whatever was collected so far is
	 * returned, possibly an empty list.
	 */
	public List<InvitedMember> queryInviteIdByGroupId(Context context, int grpId) {
		List<InvitedMember> memberList = new ArrayList<InvitedMember>();
		String selection = "grpid=? ";
		String[] selectionArgs = new String[] { String.valueOf(grpId) };

		Cursor c = null;
		try {
			c = DataBaseHelper.getInstance(context).query(
					"xinge_invited_member",
					new String[] { "_id" }, selection,
					selectionArgs, "mobile", null,
					"py_name ASC");
			// The column index is looked up once, before the loop, and reused for every row.
			int inviteId = c.getColumnIndex("_id");
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				InvitedMember member = new InvitedMember();
				member.setInviteid(c.getInt(inviteId));
				memberList.add(member);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return memberList;
	}

	/**
	 * Exact match on group and mobile with no grouping or ordering, so every matching row comes
	 * back.
	 */
	public List<InvitedMember> queryInvitedByGroupIdMobile(Context context,
			int grpId, String mobile) {
		String selection = "grpid=? "
				+ "AND mobile = ? ";
		String[] selectionArgs = new String[] { String.valueOf(grpId), mobile };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, null, null, null);
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * toUid is bound as text against the touid column.
	 */
	public List<InvitedMember> queryInviteByGroupIdTuid(Context context,
			int grpId, String toUid) {
		String selection = "grpid=? AND "
				+ "touid = ? ";
		String[] selectionArgs = new String[] { String.valueOf(grpId), toUid };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, null, null, null);
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * Searches across all orgs: substring match on mobile or telephone, grouped by _id so each row
	 * appears once, sorted by py_name. For example, "138" becomes "%138%" and matches any number
	 * containing 138.
	 */
	public List<InvitedMember> queryInviteMemberSearchMobile(Context context,
			String searchText) {

		String[] selectionArgs = new String[] { "%" + searchText + "%",
				"%" + searchText + "%" };

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		String selection = "select * from xinge_invited_member m where (m.mobile like ? "
				+ "or m.telephone like ?) group by m._id order by m.py_name asc; ";

		Cursor cursor = db.rawQuery(selection, selectionArgs);
		List<InvitedMember> memberList = cursor2InvitedMember(cursor);

		return memberList;
	}

	/**
	 * @param context
	 * @param key
	 *            名字，首字母 能通过这些查邀请人
	 * @return
	 */
	public List<InvitedMember> queryInvitedByKey(Context context, String key) {
		// The same "%key%" pattern is bound to both placeholders, one for name and one for
		// first_py_name.
		String[] selectionArgs = new String[] { "%" + key + "%",
				"%" + key + "%"};
		// Joins xinge_organization to add orgname, which cursor2InvitedMember reads only when the
		// column exists; as an inner join, rows whose orgid has no organisation row are left out.
		// A key such as "li" becomes "%li%".
		String sql = "select m.birthday, m.fromuid,m.orgid, m.mobile, m.py_name,m.name, m.email,"
				+ "m.telephone, m.position, m.sex,m.birthday, m.grpid, m.touid, "
				+ "m._id, m.custom_data, m.open_mobile, "
				+ " o.name as orgname from xinge_invited_member m, xinge_organization o "
				+ "where o._id = m.orgid and (m.name like ? " + "or m.first_py_name like ? ) "
				+ " order by m.py_name ASC  ; ";

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	public List<InvitedMember> queryInvitedByIDByKey(Context context,
			int orgId, String key) {
		// Org-scoped search: the key is matched as a substring of name, mobile or first_py_name,
		// with the org id bound to the first placeholder.
		String selection = "orgid=? AND ( "
				+ "name LIKE ? OR "
				+ "mobile LIKE ?  OR "
				+ "first_py_name LIKE ? )";
		String[] selectionArgs = new String[] { String.valueOf(orgId),
				"%" + key + "%", "%" + key + "%", "%" + key + "%" };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	public List<InvitedMember> queryInvitedByGIDByKey(Context context,
			int orgId, String key) {
		// The int argument is bound to grpid, so this filters by group even though the parameter
		// is called orgId.
		String selection = "grpid=? AND ( "
				+ "name LIKE ? OR "
				+ "mobile LIKE ? OR "
				+ "first_py_name LIKE ? )";

		String[] selectionArgs = new String[] { String.valueOf(orgId),
				"%" + key + "%", "%" + key + "%", "%" + key + "%" };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * Exact mobile match across all orgs and groups, with no grouping or ordering.
	 */
	public List<InvitedMember> queryInvitedByMobile(Context context,
			String mobile) {
		String selection = "mobile=? ";
		String[] selectionArgs = new String[] { mobile };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, null, null, null);

		List<InvitedMember> list = cursor2InvitedMember(c);
		return list;
	}

	public List<InvitedMember> queryInvitedByOrgId(Context context, int orgId) {
		String selection = "orgid=? ";
		String[] selectionArgs = new String[] { String.valueOf(orgId) };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");

		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	public List<InvitedMember> queryInvitedByOrgIdMobile(Context context,
			int orgId, String mobile) {
		// Exact match on orgid and mobile, ordered by py_name but not grouped, so duplicate
		// numbers are all returned.
		String selection = "orgid=? " + "AND "
				+ "mobile = ? ";
		String[] selectionArgs = new String[] { String.valueOf(orgId), mobile };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, null, null, "py_name ASC");

		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * COUNT(*) returns exactly one row; count stays 0 if the query throws or no row is read.
	 */
	public int queryInvitedByOrgIdMobileCount(Context context, int orgid,
			String mobile) {
		Cursor cursor = null;
		int count = 0;

		try {
			DataBaseHelper helper = DataBaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "SELECT COUNT(*) FROM xinge_invited_member" + " WHERE "
					+ "orgid=? " + "AND "
					+ "mobile = ? ";

			String[] args = new String[] { String.valueOf(orgid), mobile };
			cursor = db.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Same counting pattern as above, restricted only by orgid.
	 */
	public int queryInvitedByOrgIdCount(Context context, int orgid) {
		Cursor cursor = null;
		int count = 0;

		try {
			DataBaseHelper helper = DataBaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "SELECT COUNT(*) FROM xinge_invited_member"
					+ " WHERE " + "orgid=? ";

			String[] args = new String[] { String.valueOf(orgid) };
			cursor = db.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	public List<InvitedMember> queryInvitedByOrgIdSearchText(Context context,
			int orgId, String searchText) {
		// Unlike queryInvitedByIDByKey, this matches the full py_name instead of mobile.
		String selection = "orgid=? AND ( "
				+ "name LIKE ? OR "
				+ "first_py_name LIKE ? OR "
				+ "py_name LIKE ? )";

		String[] selectionArgs = new String[] { String.valueOf(orgId),
				"%" + searchText + "%", "%" + searchText + "%",
				"%" + searchText + "%" };

		Cursor c = DataBaseHelper.getInstance(context).query(
				"xinge_invited_member", null, selection,
				selectionArgs, "mobile", null,
				"py_name ASC");
		List<InvitedMember> memberList = cursor2InvitedMember(c);
		return memberList;
	}

	/**
	 * Updates the row whose _id equals the "_id" entry in cv, so the values must carry it;
	 * String.valueOf turns a missing entry into the text "null". The helper's update result is
	 * returned, with -1 as the starting value.
	 */
	public long updateInviteMember(Context context, ContentValues cv) {
		long id = -1;
		String[] whereArgs = new String[] { String.valueOf(cv
				.get("_id")) };

		String where = "_id = ? ";

		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		id = helper.update("xinge_invited_member", cv, where,
				whereArgs);
		return id;
	}

	/**
	 * Maps each row to an InvitedMember plus an InvitedContext for the profile fields, then closes
	 * the cursor, so callers must not use it afterwards. A null cursor gives an empty list. Column
	 * indexes are resolved by name once, before the loop.
	 */
	public List<InvitedMember> cursor2InvitedMember(Cursor cursor) {
		List<InvitedMember> list = new ArrayList<InvitedMember>();
		if (cursor != null) {
			int fromId = cursor.getColumnIndex("fromuid");
			int groupId = cursor.getColumnIndex("grpid");
			int invitedId = cursor.getColumnIndex("_id");
			int mobile = cursor.getColumnIndex("mobile");
			int name = cursor.getColumnIndex("name");
			int py_name = cursor.getColumnIndex("py_name");
			int orgId = cursor.getColumnIndex("orgid");
			int to_uid = cursor.getColumnIndex("touid");

			int birthday = cursor.getColumnIndex(MemberColumns.BIRTHDAY);
			int email = cursor.getColumnIndex(MemberColumns.EMAIL);
			int open_moblie = cursor.getColumnIndex(MemberColumns.OPEN_MOBIEL);
			int position = cursor.getColumnIndex(MemberColumns.POSITION);
			int sex = cursor.getColumnIndex(MemberColumns.SEX);
			int telephone = cursor.getColumnIndex(MemberColumns.TELEPHONE);
			int orgname = cursor.getColumnIndex("orgname");
			int customdata = cursor.getColumnIndex(MemberColumns.CUSTOM_DATA);

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				InvitedMember member = new InvitedMember();
				member.setFromuid(cursor.getInt(fromId));
				member.setGrpid(cursor.getInt(groupId));
				member.setInviteid(cursor.getInt(invitedId));
				member.setMobile(cursor.getString(mobile));
				member.setName(cursor.getString(name));
				member.setPy_name(cursor.getString(py_name));
				member.setOrgid(cursor.getInt(orgId));
				member.setTouid(cursor.getInt(to_uid));

				// orgname is only present in the joined query of queryInvitedByKey; elsewhere
				// getColumnIndex returns -1 and this guard skips it.
				if (orgname != -1)
					member.setOrgName(cursor.getString(orgname));

				// Profile fields go into a separate InvitedContext object that is attached to the
				// member.
				InvitedContext context = new InvitedContext();
				context.setBirthday(cursor.getString(birthday));
				context.setEmail(cursor.getString(email));
				context.setOpen_mobile(cursor.getInt(open_moblie));
				context.setPosition(cursor.getString(position));
				context.setSex(cursor.getInt(sex));
				context.setTelphone(cursor.getString(telephone));
				context.setCustom_data(cursor.getString(customdata));

				member.setContext(context);

				list.add(member);
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
}
